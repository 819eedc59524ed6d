package cn.evvonex;

/**
 * Build constants; the version matches AndroidManifest.xml.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "cn.evvonex";
    public static final int VERSION_CODE = 24;
    public static final String VERSION_NAME = "2.4.0";
}
