package com.jpm.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GlUtils {
    public static int screenWidth, screenHeight;

    /** Keeps the display size in pixels. */
    public static void setScreenDimensions(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
