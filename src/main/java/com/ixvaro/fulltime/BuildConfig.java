package com.ixvaro.fulltime;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixvaro.fulltime";
  public static final String BUILD_TYPE = "Production";
  public static final String FLAVOR = "Release_";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "1.2.7";
  public static final Integer API_VERSION = 2;
  public static final Boolean LOCAL = false;
  public static final Boolean PRODUCTION = true;
  public static final Boolean TEST = false;
  public static final Boolean lqd_prod = true;
  public static final Boolean use_adjust = true;
}
