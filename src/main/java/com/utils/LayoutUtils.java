package com.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Window metrics kept by setContext, for sizes and positions given as parts of the window.
 */
public class LayoutUtils {
	/** The window height, in px, that the design units of getPropHeight refer to. */
	private static final float DESIGN_HEIGHT = 1280f;
	private static final DisplayMetrics metrics = new DisplayMetrics();

	public static void setContext(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public static int getWindowWidth() {
		return metrics.widthPixels;
	}

	/** percent of the window height, in px. */
	public static float getPercentageHeight(float percent) {
		return metrics.heightPixels * percent / 100f;
	}

	/** A value in design units scaled to this window's height. */
	public static float getPropHeight(float value) {
		return value * metrics.heightPixels / DESIGN_HEIGHT;
	}

	public static void setXY(View view, float x, float y) {
		view.setX(x);
		view.setY(y);
	}
}
