package com.evrevo.tempzter;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evrevo.tempzter";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "0.1.113";
  public static final int DEFAULT_ANIMATION_DURATION = 750;
}
