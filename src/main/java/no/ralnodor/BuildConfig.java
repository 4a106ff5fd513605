package no.ralnodor;

public final class BuildConfig {
    public static final String APPLICATION_ID = "no.ralnodor";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = BuildConfig.IS_DEBUG;
    public static final boolean IS_DEBUG = false;
    public static final int VERSION_CODE = 30120;
    public static final String VERSION_NAME = "3.4.1";
}
