package com.eltelor.catchphrase.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eltelor.catchphrase";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.4";
  public static final String CHROMECAST_APP_ID = "YOUR_CHROMECAST_APP_ID";
  public static final String LOCALYTICS_KEY = "YOUR_LOCALYTICS_KEY";
  public static final String HOCKEY_APP_ID = "YOUR_HOCKEY_APP_ID";
  public static final String KOCHAVA_APP_ID = "YOUR_KOCHAVA_APP_ID";
}
