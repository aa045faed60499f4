package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calbetia.sketch.photomaker.R;

/**
 * Rate and share-app actions of the main screen.
 */
public class AUtils {
	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

	/** Opens the store app on this app's page, or the store's web page when no store app is there. */
	public static void rate(Activity activity) {
		String id = activity.getPackageName();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + id)));
		}
	}

	public static void share(Activity activity) {
		String appName = activity.getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT, appName + ": " + STORE_PAGE + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, appName));
	}
}
