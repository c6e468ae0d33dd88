/*
 * Main screen that lists videos for one channel and routes the user out to playback, sharing,
 * rating and exit. Picking an entry in the action bar drop-down fires onNavigationItemSelected,
 * which puts a FragmentVideoList for that position into R.id.container under a fixed tag. The
 * fragment calls back through onVideoSelected, which starts ActivityPlayer with the video's id and
 * title. The Back key runs a sequence of prompts driven by three default shared preferences: the
 * plus-one screen first, then a rating dialog at most once a day, and otherwise an exit dialog. A
 * Boolean retained across recreation marks an orientation change so that the existing fragment is
 * kept.
 */
package com.brisania.funnyvideos;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.facebook.AppEventsLogger;
import com.brisania.funnyvideos.fragments.FragmentVideoList;

public class ActivityHome extends ActionBarActivity implements ActionBar.OnNavigationListener,FragmentVideoList.OnVideoSelectedListener{
	
	ActionBar actionbar;
	/**
	 * Last position reported by onNavigationItemSelected. It is written to the saved state and fed
	 * back into the drop-down in onCreate.
	 */
	int selectedItem;
	/**
	 * True only in an instance that received the retained object from its predecessor. It is
	 * cleared after the first navigation callback.
	 */
	private boolean mIsOrientationChange;
	
	//FRGMENT
	private FragmentVideoList fragVideoList;
	private String TAG_FRAGMENT_VIDEO = "fragment_video";
	
	/**
	 * Static, so every class in the process sees the width measured by the most recently created
	 * home screen.
	 */
	public static int wPix;
	public static int hPix;
	
	private String TAG_ID = "id";
	private String TAG_TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// Check whether we're recreating a previously destroyed instance
	    if (getLastCustomNonConfigurationInstance() != null) {
	        // Restore value of members from saved state
	        mIsOrientationChange = (Boolean) getLastCustomNonConfigurationInstance();
	    } 
		
		//Get Screen Size
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    wPix = dm.widthPixels;
	    // Integer half of the width, which gives a 2:1 box. For example, 1080 gives 540 and 1081
	    // also gives 540.
	    hPix = wPix / 2;
	    
		//Spinner Action bar
	    actionbar = getSupportActionBar();
        // The order of the channel_name string array defines the positions that reach the fragment
        // as its "position" argument.
        ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(getSupportActionBar().getThemedContext(),
                R.array.channel_name, R.layout.support_simple_spinner_dropdown_item);
        list.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // Once this callback is installed, the fragment is created from the bar's selection
        // callback; onCreate itself adds no fragment.
        actionbar.setListNavigationCallbacks(list,ActivityHome.this);
        if (savedInstanceState != null) {
        	// Restores the channel that was last chosen, since selectedItem is what
        	// onSaveInstanceState stored.
        	actionbar.setSelectedNavigationItem(savedInstanceState.getInt("selectedItem"));
        }
        
        //Track Install Facebook
        AppEventsLogger.activateApp(this, Config.FACEBOOK_APP_ID);
        
	}
	
	// Handed to the next instance on an orientation change, read back in onCreate.
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// onCreate casts this value to Boolean, so it must stay a Boolean. Returning true is what
		// sets mIsOrientationChange in the new instance.
		return true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedItem", selectedItem);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.menuShare:
			Intent iShare = new Intent(Intent.ACTION_SEND);
			iShare.setType("text/plain");
			iShare.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
			String short_url = getString(R.string.gplay_web_url);
			// The share text is the message string, a space, then the store web link.
			String appShareUrl = getString(R.string.message)+" "+short_url;
			iShare.putExtra(Intent.EXTRA_TEXT, appShareUrl);
			startActivity(Intent.createChooser(iShare, getString(R.string.share_via)));
			return true;
			
			
		case R.id.menuPlusOne:
			// This also records "plusone", so the Back key will skip the plus-one step from then
			// on.
			showPlusOneDialog();
			return true;
			
		case R.id.menuRate:
			Intent iRate = new Intent(Intent.ACTION_VIEW);
			iRate.setData(Uri.parse(getString(R.string.gplay_url)));
			startActivity(iRate);
			return true;
			
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	//SPINNER
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		
		this.selectedItem = itemPosition;
		FragmentManager fm = getSupportFragmentManager();
        // After recreation, the fragment manager has already restored the old fragment, so it is
        // found here by its tag.
        fragVideoList = (FragmentVideoList) fm.findFragmentByTag(TAG_FRAGMENT_VIDEO);
        
        // Outside an orientation change, every choice of another channel replaces the fragment with a
        // new one for the chosen position (the drop-down may report one choice more than once).
        // During one, the fragment already held is kept, and a new one is made only when none exists.
        if(!mIsOrientationChange && (fragVideoList == null || fragVideoList.getArguments().getInt("position") != itemPosition)) {
        	// For example, if the fragment holds position 2 and the user picks 3, a new fragment
        	// for 3 replaces it. If the user picks 2 again, the existing one stays.
        	fragVideoList = new FragmentVideoList();
        	Bundle bundle = new Bundle();
			bundle.putInt("position", itemPosition);				
			fragVideoList.setArguments(bundle);
        	// Tagging with TAG_FRAGMENT_VIDEO is what lets the next call find and compare this
        	// fragment.
        	fm.beginTransaction().replace(R.id.container,fragVideoList,TAG_FRAGMENT_VIDEO).commit();
        } else if(fragVideoList == null) {
			fragVideoList = new FragmentVideoList();
			Bundle bundle = new Bundle();
			bundle.putInt("position", itemPosition);				
			fragVideoList.setArguments(bundle);
			fm.beginTransaction().replace(R.id.container,fragVideoList,TAG_FRAGMENT_VIDEO).commit();
		}
        
        // Clearing the flag means only the first callback after recreation keeps the old fragment;
        // every later choice is compared normally.
        mIsOrientationChange = false;
        
		return true;
	}
	
	@Override
	public void onVideoSelected(String ID,String Title) {
		Intent i = new Intent(this,ActivityPlayer.class);
		// The keys "id" and "title" match the ones ActivityPlayer reads from its intent.
		i.putExtra(TAG_ID, ID);
		i.putExtra(TAG_TITLE, Title);
		startActivity(i);
	}

	/* Menangani event tombol Back dengan melempar keluar AlertDialog */
	@Override
	public void onBackPressed() {
		
		// The three keys read here are written by showPlusOneDialog and by the two buttons of
		// rateDialog.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		long lastUpdateTime = prefs.getLong("lastUpdateTime", 0);
		Boolean plusOne= prefs.getBoolean("plusone", false);
		Boolean reviewed= prefs.getBoolean("reviewed", false);
		long interval = 86400000; // 24 hrs in millis
		// PlusOne First
		if (!plusOne) {
			showPlusOneDialog();
		}
		else if (!reviewed && lastUpdateTime + interval < System.currentTimeMillis()) {
			// The default lastUpdateTime of 0 passes at once. After a "No" at time T, Back at
			// T+23h shows the exit dialog, while Back at T+25h asks for a rating again.
			rateDialog();
		}
		else {
			// super.onBackPressed is never called, so the screen closes only through finish() in
			// one of the dialogs.
			showExitDialog();
		}
	}
	
	//Exit Alert Dialog
	public void showExitDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.exit_dialog_title)
				.setMessage(R.string.exit_dialog_question)
				.setPositiveButton(R.string.exit_dialog_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
						})
						.setNegativeButton(R.string.exit_dialog_no, null)
						.show();
	}
	
	//PlusOne
	public void showPlusOneDialog() {
		Intent iPlusOne = new Intent(ActivityHome.this,PlusOneActivity.class);
		startActivity(iPlusOne);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// The flag is set as soon as the screen is launched, whatever the user does there.
		editor.putBoolean("plusone",true);
		editor.commit();
	}
	
	//Rate
	public void rateDialog() {
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.rate_dialog_title)
		.setMessage(R.string.rate_dialog_message)
		.setPositiveButton(R.string.exit_dialog_yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
							SharedPreferences.Editor editor = prefs.edit();
							// "reviewed" is stored before the store opens, so the rating prompt
							// does not return after a "Yes".
							editor.putBoolean("reviewed", true);
							editor.commit();
							
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + Config.PACKAGE_NAME));
							
							// The market: link needs an installed store app. If nothing handles
							// it, the same intent is retried with the https address.
							if (!MyStartActivity(intent)) {
							//if market:// scheme didn't work, use https://
								intent.setData(Uri.parse(Config.URL_TO_SHARE));
								MyStartActivity(intent);
							}
						}
						})
					.setNegativeButton(R.string.exit_dialog_no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// "No" restarts the 24-hour wait and also closes the home screen.
							long lastUpdateTime = System.currentTimeMillis();
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putLong("lastUpdateTime", lastUpdateTime);
							editor.commit();
							finish();
						}
						}).show();
	}
	
	/**
	 * Returns false only when no activity can handle the intent, instead of letting
	 * ActivityNotFoundException escape.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try
		{
			startActivity(aIntent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}

}
