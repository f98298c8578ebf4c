package synenia.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "synenia.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Tecent";
  public static final int VERSION_CODE = 54;
  public static final String VERSION_NAME = "5.1.4";
	
  public static final boolean LOG_DEBUG = false;
}
