/*
 * Manages the app's interstitial and banner ads, which come from the Google Mobile Ads library.
 * initFullpage creates and loads the shared interstitial. Its listener requests a new ad each time
 * one is closed, so a later showFullpage call can find one ready. showFullpage shows the ad if it
 * is loaded; otherwise it rebuilds the ad and starts loading it for a later call. initBannerAd is
 * separate: each call builds a new banner and adds it to the container with id adView, found in
 * the given view or else in the activity.
 */
package com.calbetia.sketch.photomaker;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MApplication extends Application {


	/**
	 * Shared by every activity that calls initFullpage; each call replaces the previous instance
	 * and starts a new load.
	 */
	private InterstitialAd mInterstitialAd;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	
	void initFullpage(Activity activity) {
		mInterstitialAd = new InterstitialAd(activity);
		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.fullpage_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);
			}
		});
	}
	
	public void showFullpage(Activity activity){
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			initFullpage(activity);
			Log.d("TAG", "The interstitial wasn't loaded yet.");
		}
	}
	public void initBannerAd(Activity activity, View view) {

		AdView mAdView;
		final AdRequest adRequest;

		mAdView = new AdView(activity);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(getResources().getString(R.string.banner_id));
		ViewGroup adContainer;
		
		if (view != null) {
			adContainer = view.findViewById(R.id.adView);
			
		}
		else {
			
			adContainer = activity.findViewById(R.id.adView);
		}

		adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adContainer.addView(mAdView);
		mAdView.loadAd(adRequest);
	}
}
