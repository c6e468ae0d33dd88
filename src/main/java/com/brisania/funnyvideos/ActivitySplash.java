/*
 * Shows a progress bar that a background task fills in timed steps, then opens the home screen. A
 * hidden web view loads the stats page meanwhile.
 */
package com.brisania.funnyvideos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ActivitySplash extends ActionBarActivity {
	
	ActionBar actionbar;
	ProgressBar prgLoading;
	int progress = 0;
	private WebView statsWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		actionbar = getSupportActionBar();
		actionbar.hide();
		
		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		prgLoading.setProgress(progress);
		
		// The task starts only on a fresh launch, not when the activity is recreated from saved
		// state.
		if(savedInstanceState == null) {
			new Loading().execute();
		}
		
		statsWebView = (WebView) findViewById(R.id.webViewStats);
		statsWebView.setWebViewClient(new WebViewClient());
		 statsWebView.loadUrl(Config.STATS_URL);
	}
	
	public class Loading extends AsyncTask<Void,Void,Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Four one-second steps take progress to 30, 60, 90, then 120. The loop stops at the
			// first value that is not below 100.
			while (progress < 100) {
				try {
					Thread.sleep(1000);
					progress+=30;
					prgLoading.setProgress(progress);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			Intent i = new Intent(ActivitySplash.this,ActivityHome.class);
			// Runs on the main thread after the loop, roughly four seconds after launch.
			startActivity(i);
		}
		
	}
}
