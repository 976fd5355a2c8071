package com.zensatra.gifshare;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.zensatra.sticktextingnew";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "zensaTra";
    public static final String ZensaTraFlavor = "STICK_TEXTING";
    public static final int VERSION_CODE = 120;
    public static final String VERSION_NAME = "1.1";
    public static final String DatabaseName = "ZensaTra.sqlite";
    public static final int DATABASE_VERSION = 53;
}
