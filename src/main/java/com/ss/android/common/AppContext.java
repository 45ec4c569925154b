package com.ss.android.common;

/** The app's identity that the analytics header carries; the app's analytics service implements it. */
public interface AppContext {
    String getAppName();

    String getVersion();

    String getChannel();

    int getVersionCode();

    int getUpdateVersionCode();

    int getAid();
}
