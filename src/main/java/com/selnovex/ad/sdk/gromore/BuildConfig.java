package com.selnovex.ad.sdk.gromore;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.selnovex.ad.sdk.gromore";
  public static final String BUILD_TYPE = "debug";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
