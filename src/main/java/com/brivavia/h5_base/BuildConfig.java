package com.brivavia.h5_base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "uni.UNI80C747D";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 225;
  public static final String VERSION_NAME = "2.2.5";
  public static final boolean isDebug = Boolean.parseBoolean("false");
  public static final String DEFAULT_PATCH_ID = "20260108092904309";
}
