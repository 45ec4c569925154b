package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (an attribution and ad-measurement service, not rebuilt): a plain
 * stand-in with no network. It keeps the key and the listener it is started with and sends
 * nothing; tracked events go nowhere.
 */
public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener listener;
    private String androidId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public synchronized void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    /**
     * Sends nothing and never calls the listener, unlike the AppsFlyer SDK, which reports launches
     * and delivers conversion data.
     */
    public synchronized void startTracking(Application application) {
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> values) {
    }
}
