/*
 * Checks ActivityPlayer under Robolectric, started with a video id and title in its intent. It
 * asserts that the ad flow ends with the video playing and the stats page loaded, that each
 * ad-load failure toasts its reason, that player initialisation failures either toast or offer the
 * YouTube app, and that the share menu sends the video. The player view shows the loaded video's
 * id as its text, so playing() reads that to learn which video is playing.
 */
package com.brisania.funnyvideos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * JUnit makes a new test object per test, so each test gets its own controller and activity.
	 */
	ActivityController<ActivityPlayer> controller = Robolectric.buildActivity(ActivityPlayer.class,
			new Intent().putExtra("id", "pets00000a2").putExtra("title", "Dog Hears the Word Walk"));

	String playing(ActivityPlayer player) {
		return ((TextView) player.findViewById(R.id.youtubeplayerview)).getText().toString();
	}

	@Test
	public void adShowsAndClosesThenVideoPlaysAndStatsLoad() {
		// No ad step is driven by hand here; after setup() the video and the stats url must
		// already be set.
		ActivityPlayer player = controller.setup().get();
		assertEquals("pets00000a2", playing(player));
		assertEquals(Config.STATS_URL + "?p=player", shadowOf((WebView) player.findViewById(R.id.webViewStats)).getLastLoadedUrl());
	}

	@Test
	public void adFailureToastsReasonThenVideoPlays() throws Exception {
		// Pausing keeps the ad's posted onAdLoaded from running, so the listener below is driven
		// by hand before any real answer.
		shadowOf(Looper.getMainLooper()).pause(); // the test ad's answer waits
		ActivityPlayer player = controller.create().get();
		// Both fields are private, so reflection reaches the activity's ad and the listener it was
		// given.
		Field ad = ActivityPlayer.class.getDeclaredField("interstitialAd");
		ad.setAccessible(true);
		Field listener = InterstitialAd.class.getDeclaredField("listener");
		listener.setAccessible(true);
		AdListener adListener = (AdListener) listener.get(ad.get(player));
		// Indexed by error code: 0 to 3 match AdRequest's ERROR_CODE_* constants, and code 4,
		// unknown, expects an empty reason, e.g. code 3 gives "onAdFailedToLoad (No fill)".
		String[] reasons = { "Internal error", "Invalid request", "Network Error", "No fill", "" };
		for (int code = 0; code < reasons.length; code++) {
			adListener.onAdFailedToLoad(code);
			assertEquals("onAdFailedToLoad (" + reasons[code] + ")", ShadowToast.getTextOfLatestToast());
		}
		// The video must play after failures even though the looper never ran the ad's own answer.
		assertEquals("pets00000a2", playing(player));
	}

	@Test
	public void initialisationFailuresToastOrOfferTheYouTubeApp() {
		ActivityPlayer player = controller.setup().get();
		// A null provider is passed; only the result is used.
		player.onInitializationFailure(null, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
		assertEquals("Initialization Fail- key invalid", ShadowToast.getTextOfLatestToast());
		player.onInitializationFailure(null, YouTubeInitializationResult.NETWORK_ERROR);
		assertEquals(player.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());

		// A missing app and an invalid one each open a dialog whose positive button reads install
		// and whose message names the case.
		player.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(player.getString(R.string.no_youtube_app), shadowOf(dialog).getMessage().toString());
		assertEquals(player.getString(R.string.install), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		player.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_INVALID);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(player.getString(R.string.update_youtube_app), shadowOf(dialog).getMessage().toString());
		// Pressing it, then idling, must open YouTube's market page and finish the player.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.google.android.youtube", HomeTest.next(player).getDataString());
		assertTrue(player.isFinishing());
	}

	@Test
	public void menuSharesTheVideo() {
		ActivityPlayer player = controller.setup().get();
		shadowOf(player).clickMenuItem(R.id.menuShare);
		Intent send = HomeTest.next(player).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Dog Hears the Word Walk", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is URL_SHARE_VIDEO with the video id in "t" and "hl=en".
		assertEquals(Config.URL_SHARE_VIDEO + "?t=pets00000a2&hl=en", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
