package com.calbetia.sketch.photomaker;

/**
 * Automatic generated class be based on your build
 *
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calbetia.sketch.photomaker";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.9";
}
