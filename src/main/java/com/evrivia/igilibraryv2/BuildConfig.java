package com.evrivia.igilibraryv2;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
  public final static String LIBRARY_PACKAGE_NAME = "com.evrivia.igilibraryv2";
  public final static String BUILD_TYPE = "debug";
  public final static int VERSION_CODE = 1;
  public final static String VERSION_NAME = "1.0";
}
