/*
 * Conversion listener passed to AppsFlyerLib.init by AnalyticServiceImpl; all four callbacks are
 * empty, so attribution data and failures are ignored.
 */
package com.prirerel.app.analytic;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

class AttributionListener implements AppsFlyerConversionListener {
    public void onAppOpenAttribution(Map<String, String> map) {
    }

    public void onAttributionFailure(String s) {
    }

    public void onInstallConversionDataLoaded(Map<String, String> map) {
    }

    public void onInstallConversionFailure(String s) {
    }
}
