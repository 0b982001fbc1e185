package cn.peldedor.hbez;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.shuozhou.isz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SSZT";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.0.0";
  public static final String AUTH_SECRET = "YOUR_AUTH_SECRET";
  public static final String CHANNEL = "SSZT";
  public static final boolean NeedLogger = true;
}
