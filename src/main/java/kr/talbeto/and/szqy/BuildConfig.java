package kr.talbeto.and.szqy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "kr.talbeto.and.szqy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "korean";
  public static final int VERSION_CODE = 75;
  public static final String VERSION_NAME = "1.19.1";
}
