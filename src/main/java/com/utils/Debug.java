package com.utils;

import android.util.Log;

/**
 * Logging that speaks only while isDebug is set; MainActivity sets it before anything logs.
 */
public class Debug {
	public static boolean isDebug = false;

	public static void showLogWithCustomTag(String tag, String message) {
		if (isDebug) {
			Log.d(tag, message);
		}
	}

	public static void showLogWithCustomTag(String tag, String message, float value) {
		if (isDebug) {
			Log.d(tag, message + value);
		}
	}
}
