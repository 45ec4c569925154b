/*
 * Reflection helper that adds the loaded WebView package's APK to an activity's AssetManager, so
 * the WebView's resources resolve through the activity. It returns true on success, or logs and
 * returns false when any step fails.
 */
package com.evtedor.app.facade.web;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import com.evtedor.app.util.AppLogger;

/**
 * Before Android M, a WebView made outside an activity lacks the WebView package's resources in
 * the activity; this adds that package's asset path to the activity's assets.
 */
final class DocMetaBatch {

    private DocMetaBatch() {
    }

    static boolean addChromeResource(Activity activity) {
        try {
            // WebViewFactory and AssetManager.addAssetPath are hidden platform APIs reachable only
            // by reflection; where access is refused, the exception lands in the catch.
            Class<?> factory = Class.forName("android.webkit.WebViewFactory");
            // Static method, so invoke takes null as the receiver; it answers the PackageInfo of
            // the WebView provider in use.
            PackageInfo webViewPackage = (PackageInfo) factory.getMethod("getLoadedPackageInfo").invoke(null);
            AssetManager assets = activity.getAssets();
            AssetManager.class.getMethod("addAssetPath", String.class)
                    .invoke(assets, webViewPackage.applicationInfo.sourceDir);
            return true;
        } catch (Exception e) {
            AppLogger.logInfo("DocMetaBatch", "addChromeResource failed", e);
            return false;
        }
    }
}
