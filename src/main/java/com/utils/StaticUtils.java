package com.utils;

/**
 * Request codes of the photo pickers; MainFragment.onActivityResult tells them apart.
 */
public class StaticUtils {
	public static final int FROM_CAMERA = 1;
	public static final int FROM_GALLERY = 2;
}
