package com.ss.android;

/** App-level values the analytics header carries once the app sets them. */
public final class AppInfo {
    private static volatile String googleAid;
    private static volatile String appLanguage;
    private static volatile String appRegion;

    private AppInfo() {
    }

    public static void setGoogleAid(String value) {
        googleAid = value;
    }

    public static String getGoogleAid() {
        return googleAid;
    }

    public static void setAppLanguage(String value) {
        appLanguage = value;
    }

    public static String getAppLanguage() {
        return appLanguage;
    }

    public static void setAppRegion(String value) {
        appRegion = value;
    }

    public static String getAppRegion() {
        return appRegion;
    }
}
