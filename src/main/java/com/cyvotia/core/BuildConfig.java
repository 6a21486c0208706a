package com.cyvotia.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.cyvotia.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "no_init";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from the variant
  public static final String COPILOT_SDK_VERSION = "4.7.2";
}
