/*
 * Plays one video whose id arrives in the "id" extra, after an interstitial ad has been dealt
 * with. onCreate requests the ad, and the ad listener starts the player only when the ad fails to
 * load or is closed. A loaded ad is shown at once, so the video follows it. The player callbacks
 * load the video, or explain a failure and offer to install or update the YouTube app. A hidden
 * web view reports a "player" visit, and the share menu builds a link carrying the video id and
 * device language.
 */
package com.brisania.funnyvideos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brisania.funnyvideos.ads.Ads;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.Locale;

public class ActivityPlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{
	
	private String LOG_TAG = "LayarTancep";
	
	String YOUTUBE_APIKEY;
	private String YoutubeVideoUrl;
	
	YouTubePlayerView youTubePlayerView;
	
	/**
	 * Set to null once the ad is closed; after that the player has already been started.
	 */
	private InterstitialAd interstitialAd;
	
	String ID;
	String Title;
	
	private String TAG_ID = "id";
	private String TAG_TITLE = "title";
	
	private WebView statsWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		
		youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
		
		//AdMob 
		// Create an interstitial ad
	    interstitialAd = new InterstitialAd(this);
	    // The ad unit id comes from a string resource, so it can change per build without touching
	    // code.
	    interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
	    
	    //APIKEY
        YOUTUBE_APIKEY = getString(R.string.youtube_apikey);
		
		Intent i = getIntent();
		ID = i.getStringExtra(TAG_ID);
		Title = i.getStringExtra(TAG_TITLE);
		YoutubeVideoUrl = getString(R.string.youtube_base_url) + ID;
		
				
		Ads.loadInterstitialAd(interstitialAd);
	    
	 // AdListener
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d(LOG_TAG,"onAdLoaded");
				// Shows the ad as soon as it finishes loading; playback waits until onAdClosed.
				displayInterstitialAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Display an error
				String errorReason = getErrorReason(errorCode);
				// For example, a no-fill code produces "onAdFailedToLoad (No fill)". Codes outside
				// the four known ones produce "onAdFailedToLoad ()".
				String errorMessage = String.format("onAdFailedToLoad (%s)",errorReason);
				Log.d(LOG_TAG, errorMessage);
				Toast.makeText(ActivityPlayer.this, errorMessage,Toast.LENGTH_SHORT)
						.show();
				
				
				//Init Video With Youtube Player
				 youTubePlayerView.initialize(YOUTUBE_APIKEY, ActivityPlayer.this);
			}
			
			@Override
			public void onAdClosed() {
				interstitialAd = null;
				
				//Init Video With Youtube Player
				 youTubePlayerView.initialize(YOUTUBE_APIKEY, ActivityPlayer.this);
			}
			
		});
		
		//Stats
		statsWebView = (WebView) findViewById(R.id.webViewStats);
		statsWebView.setWebViewClient(new WebViewClient());
		// The query p=player tells this visit apart from the splash screen's, which loads the same
		// address with no query.
		statsWebView.loadUrl(Config.STATS_URL+"?p=player");
		
	}
	
	//YouTube Player Listener
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,YouTubeInitializationResult resultYouTube) {
		
		// Each failure gets at most one reaction. Results other than these four show nothing.
		if(resultYouTube == YouTubeInitializationResult.DEVELOPER_KEY_INVALID) {
            Toast.makeText(this, "Initialization Fail- key invalid", Toast.LENGTH_SHORT).show();
		}
		else if(resultYouTube == YouTubeInitializationResult.NETWORK_ERROR) {
            Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
        else {
        	// SERVICE_INVALID means the YouTube app needs an update; SERVICE_MISSING means it
        	// needs installing.
        	if(resultYouTube == YouTubeInitializationResult.SERVICE_INVALID) {
                updateYoutubeDialog(getString(R.string.update_youtube_app),getString(R.string.update));
             }
        	else if(resultYouTube == YouTubeInitializationResult.SERVICE_MISSING) {
        		updateYoutubeDialog(getString(R.string.no_youtube_app),getString(R.string.install));
            }
        }
	}
	
	//Update Alert Dialog
	void updateYoutubeDialog(String message,String positiveButton) {
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(positiveButton,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final String appPackageName = "com.google.android.youtube";
                // Opens the YouTube app's store page, then closes the player. Dismissing the
                // cancelable dialog leaves the player open.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName));
                startActivity(intent);
                ActivityPlayer.this.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
	
	public void displayInterstitialAd() {
	    // Called from onAdLoaded. The isLoaded check keeps show() from being called on an ad that
	    // is not ready.
	    if (interstitialAd.isLoaded()) {
	      interstitialAd.show();
	    }	
	    else {
	    	Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
	    }
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,boolean wasRestored) {
		//Play Video
		if (!wasRestored) {
			// When the player restores its own state, the video is not loaded again, so its
			// position is not restarted.
			player.loadVideo(ID);
		}
	}
	
	// Get a human-readable error message from the error code.
	private String getErrorReason(int errorCode) {
		// Codes that match no case return this empty string.
		String errorMessage = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorMessage = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorMessage = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorMessage = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorMessage = "No fill";
			break;
		}
		return errorMessage;
	}
	
	//Activity Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_player, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.menuShare:
			Intent iShare = new Intent(Intent.ACTION_SEND);
			iShare.setType("text/plain");
			iShare.putExtra(Intent.EXTRA_SUBJECT, Title);
			
			Locale lc = Locale.getDefault();
			String language = lc.getLanguage();
			
			// For id "abc" on an English-language device, this gives URL_SHARE_VIDEO?t=abc&hl=en;
			// the language comes from the default locale.
			String url = Config.URL_SHARE_VIDEO + "?t=" + ID + "&hl="+language;
			System.out.println("RO DEBUG "+url);
			iShare.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(Intent.createChooser(iShare, getString(R.string.share_via)));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    
}
