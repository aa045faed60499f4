// Stand-in for the ad service's banner view (no ad service can be had here): a plain empty View
// that keeps its size and unit id; no ad is ever fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Loads nothing: the stand-in never has an ad. */
	public void loadAd(AdRequest request) {
	}
}
