package com.ralriria.nextbus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralriria.nextbus";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.1.3.G";
  public static final int VERSION_CODE = 70;
}
