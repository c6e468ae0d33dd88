package com.brisania.funnyvideos.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {
	
	// Builds an ad request and loads it into the given interstitial ad.
	public static void loadInterstitialAd(InterstitialAd interstitialAd) {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
}
