package cz.melleren.android.speakasap;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.example.speakasapsp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "spanish";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "3.2.5";
}
