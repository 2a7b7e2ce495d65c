package nl.brabetor.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ar.catalogosofertas.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.3.1";
  public static final String API_AUDIENCE = "ar";
  public static final String API_LOCALE = "es_AR";
  public static final String LOCALE_TAG = "es-AR";
  public static final double LATITUDE = -34.6088829;
  public static final double LONGITUDE = -58.3929253;
  public static final String COUNTRY_CODE = "AR";
  public static final String CITY = "Buenos Aires";
  public static final String SLUG = "buenos-aires";
}
