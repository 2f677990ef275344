package com.valtavo.msdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valtavo.msdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "eaterForeign";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String HOST = "https://pt.gamehost.example/";
  public static final String HOST_NAME = "pt.gamehost.example";
  public static final String PRODUCT_NUM = "YOUR_PRODUCT_NUM";
  public static final int SCREEN_TYPE = 6;
}
