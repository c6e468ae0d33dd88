package com.brisania.funnyvideos;

import android.content.Intent;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import youtube.YouTubeDataServer;

/**
 * The README's start (the normal test run leaves it out): runs the app in Robolectric from its launcher
 * against the YouTube Data API replacement in stubs/, and prints the drop-down's channels and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		HttpServer server = YouTubeDataServer.start(0);
		Config.YOUTUBE_API_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		Intent[] next = new Intent[1];
		HomeTest.await(() -> (next[0] = HomeTest.next(splash)) != null);
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next[0]).setup().get();
		ListAdapter videos = HomeTest.list(home).getListAdapter();
		System.out.println("Channels: " + String.join(", ", home.getResources().getStringArray(R.array.channel_name)));
		for (int i = 0; i < videos.getCount(); i++) {
			String[] video = (String[]) videos.getItem(i);
			System.out.println(video[1] + " (" + video[0] + ")");
		}
		server.stop(0);
	}
}
