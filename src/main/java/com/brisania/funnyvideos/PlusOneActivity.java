package com.brisania.funnyvideos;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.plus.PlusOneButton;

/**
 * Screen opened by ActivityHome.showPlusOneDialog to hold the +1 button for the store listing.
 */
public class PlusOneActivity extends Activity {
	private static final String URL = Config.URL_TO_SHARE_PLUS;
	
	private PlusOneButton mPlusOneStandardButton;

	// The request code must be 0 or greater.
	private static final int PLUS_ONE_REQUEST_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plusone);

		// Find the Google+ PlusOneButton. You need to explicitly initialize the button
		// by calling initialize() before it will respond to clicks.
		mPlusOneStandardButton = (PlusOneButton) findViewById(R.id.plus_one_button);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refresh the state of the +1 button each time the activity receives focus.
		mPlusOneStandardButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
	}
}
