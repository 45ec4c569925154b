package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's conversion listener (attribution is an ad service: not rebuilt,
 * and the stand-in reports no conversions).
 */
public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> map);

    void onAttributionFailure(String s);

    void onInstallConversionDataLoaded(Map<String, String> map);

    void onInstallConversionFailure(String s);
}
