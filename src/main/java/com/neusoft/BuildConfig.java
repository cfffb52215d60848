package com.neusoft;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.neusoft.MicroRun.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "werun";
    public static final int VERSION_CODE = 2022008;
    public static final String VERSION_NAME = "2.2.8";
}
