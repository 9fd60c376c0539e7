package com.belravel.nba.mobileapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belravel.nfl.saints";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nfl_no";
  public static final int VERSION_CODE = 2129367;
  public static final String VERSION_NAME = "3.6.7";
  public static final boolean ENABLE_CRASHLYTICS = false;
  public static final boolean ENABLE_TEST_NOTIFICATION = false;
  public static final boolean ENABLE_TEST_ENVIRONMENT = false;
}
