// Stand-in for the ad service's listener (no ad service can be had here): no ad ever opens, so
// onAdClosed is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
