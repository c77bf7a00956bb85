package com.zalbezo.hx2.en;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalbezo.hx2.en";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "eyouen";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "2.0.5";
  public static final String CUSTOM = "20201218";
}
