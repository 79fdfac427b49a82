package com.elverix.falcon2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elverix.falcon2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 21500;
  public static final String VERSION_NAME = "v2.15.0";
  public static final String BUILD_COMMIT_ID = "631fff26";
  public static final String BUILD_GIT_BRANCH = "feature/jdoe_smile_2.16.0_1012";
  public static final String BUILD_TIMESTAMP = "20200313073436";
}
