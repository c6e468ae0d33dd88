/*
 * Fetches up to twenty newest videos of one channel from the search endpoint on a background task,
 * keeps them as {id, title, thumbnail url} rows, and loads each row's thumbnail lazily into a
 * cache. onCreate starts LoadVideos, whose onPostExecute appends the rows and only then installs
 * VideoAdapter, so the list has no adapter until the fetch ends, whether it worked or not.
 * VideoAdapter reads videos and thumbnails and starts a LoadThumbnail for any url not yet cached.
 * All of videos and thumbnails is touched from AsyncTask callbacks and adapter calls, which run on
 * the main thread.
 */
package com.brisania.funnyvideos.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisania.funnyvideos.ActivityHome;
import com.brisania.funnyvideos.Config;
import com.brisania.funnyvideos.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Lists the newest videos of the channel at the "position" argument (index in R.array.channel_name),
 * fetched from the YouTube Data API. A tap hands the video to the hosting activity.
 */
public class FragmentVideoList extends ListFragment {
	
	/**
	 * The hosting activity must implement this, because onListItemClick casts getActivity() to it;
	 * any other host fails with ClassCastException on the first tap.
	 */
	public interface OnVideoSelectedListener {
		void onVideoSelected(String ID, String Title);
	}
	
	// Each video is {id, title, thumbnail url}.
	private ArrayList<String[]> videos = new ArrayList<String[]>();
	/**
	 * Keyed by thumbnail url; a failed or undecodable load stores null, and getView's containsKey
	 * check then stops that url from being fetched again.
	 */
	private HashMap<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across an orientation change, with its list, so nothing is fetched again.
		setRetainInstance(true);
		
		// The arguments must carry "position"; it indexes R.array.channel_id, so position 2 picks
		// the third channel id.
		int position = getArguments().getInt("position");
		String channelId = getResources().getStringArray(R.array.channel_id)[position];
		// Runs once per fragment instance: with the instance retained, a recreated activity does
		// not call onCreate here again, so no second request goes out.
		new LoadVideos().execute(Config.YOUTUBE_API_URL + "search?part=snippet&type=video&order=date&maxResults=20&channelId="
				+ channelId + "&key=" + getString(R.string.youtube_apikey));
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Rows are read straight from videos by list position, in the same order the adapter shows
		// them.
		String[] video = videos.get(position);
		((OnVideoSelectedListener) getActivity()).onVideoSelected(video[0], video[1]);
	}
	
	/**
	 * Fetches and parses the search reply off the main thread, then fills the list on it.
	 */
	private class LoadVideos extends AsyncTask<String, Void, ArrayList<String[]>> {

		// Returns null when there is no connection or the reply is not the API's JSON.
		@Override
		protected ArrayList<String[]> doInBackground(String... urls) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
				// Any status other than 200, such as a 404, gives the same null as a failed
				// connection.
				if (conn.getResponseCode() != 200) {
					return null;
				}
				// The "\\A" delimiter makes Scanner return the whole body as one token.
				String body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
				// A body that is not JSON, or has no "items" array, throws JSONException and so
				// returns null.
				JSONArray items = new JSONObject(body).getJSONArray("items");
				ArrayList<String[]> list = new ArrayList<String[]>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					JSONObject snippet = item.getJSONObject("snippet");
					// An item missing id.videoId, snippet.title or thumbnails.high.url throws,
					// which fails the whole list rather than skipping that item.
					list.add(new String[] { item.getJSONObject("id").getString("videoId"), snippet.getString("title"),
							snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url") });
				}
				return list;
			} catch (IOException e) {
				return null;
			} catch (JSONException e) {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList<String[]> result) {
			// On failure the toast shows and videos stays empty.
			if (result == null) {
				Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
			} else {
				// Appends rather than replaces; this runs once per fragment, while videos is still
				// empty.
				videos.addAll(result);
			}
			// Set on both paths, so an empty list is shown after a failure and callers waiting for
			// an adapter always stop waiting.
			setListAdapter(new VideoAdapter());
		}
	}
	
	private class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Only a new row is inflated; a recycled row is reused and every field below is
				// overwritten.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
			}
			String[] video = videos.get(position);
			((TextView) convertView.findViewById(R.id.txtTitle)).setText(video[1]);
			
			ImageView image = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			// The size comes from ActivityHome's static wPix and hPix, applied on every bind.
			image.setLayoutParams(new LinearLayout.LayoutParams(ActivityHome.wPix, ActivityHome.hPix));
			// The tag records which url this row wants now; a recycled row may have moved to
			// another video before an earlier load finishes.
			image.setTag(video[2]);
			// A missing or null entry gives null, which clears a recycled row's old picture until
			// its own arrives.
			image.setImageBitmap(thumbnails.get(video[2]));
			if (!thumbnails.containsKey(video[2])) {
				new LoadThumbnail(image, video[2]).execute();
			}
			return convertView;
		}
	}
	
	// Loads a thumbnail off the main thread, keeps it, and shows it if the row still wants it.
	private class LoadThumbnail extends AsyncTask<Void, Void, Bitmap> {
		private ImageView image;
		private String url;
		
		LoadThumbnail(ImageView image, String url) {
			this.image = image;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				InputStream in = new URL(url).openStream();
				try {
					// decodeStream gives null for data that is not an image, and that null is
					// cached just like an IOException.
					return BitmapFactory.decodeStream(in);
				} finally {
					// Closed in finally so the stream is released even if decoding throws.
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Stored even when null, so a failed url is not fetched again.
			thumbnails.put(url, bitmap);
			// Only sets the bitmap if the row's tag still names this url, so a late result never
			// lands on a row now showing another video.
			if (url.equals(image.getTag())) {
				image.setImageBitmap(bitmap);
			}
		}
	}
}
