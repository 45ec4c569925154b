/*
 * Receives log lines and error reports from React Native JavaScript under the module name LogHook
 * and forwards them to AppLogger. Both methods cut their string arguments to at most MAX_LEN_MSG
 * characters before passing them on.
 */
package com.evtedor.rn.common_business.plugins;

import android.text.TextUtils;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.evtedor.app.util.AppLogger;

public class RnConsoleLogModule extends ReactContextBaseJavaModule {
    public static IMoss changeQuickRedirect;

    private static final String TAG = "RnConsoleLog";
    /**
     * This is 15 * 1024 = 15360 characters. For example, a 20000-character message keeps only its
     * first 15360.
     */
    private static final int MAX_LEN_MSG = 15 * 1024;

    public RnConsoleLogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void log(String level, String msg) {
        if (MossProxy.iS(new Object[]{level, msg}, this, changeQuickRedirect, false, 8274, new Class[]{String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{level, msg}, this, changeQuickRedirect, false, 8274, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        // TextUtils.isEmpty also covers a null msg, so a null message is passed on unchanged.
        if (!TextUtils.isEmpty(msg) && msg.length() > MAX_LEN_MSG) {
            msg = msg.substring(0, MAX_LEN_MSG);
        }

        // level must not be null, because a switch on a null String throws NullPointerException.
        // Any level outside the four cases is dropped without logging.
        switch (level) {
            case "debug":
                AppLogger.logDebug(TAG, msg);
                break;
            case "log":
                AppLogger.logInfo(TAG, msg);
                break;
            case "warning":
                AppLogger.logWarning(TAG, msg);
                break;
            case "error":
                AppLogger.logError(TAG, msg);
                break;
        }
    }

    @ReactMethod
    public void logToSlardar(String msg, String extra) {
        if (MossProxy.iS(new Object[]{msg, extra}, this, changeQuickRedirect, false, 8275, new Class[]{String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{msg, extra}, this, changeQuickRedirect, false, 8275, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        if (msg != null && msg.length() > MAX_LEN_MSG) {
            msg = msg.substring(0, MAX_LEN_MSG);
        }
        if (extra != null && extra.length() > MAX_LEN_MSG) {
            extra = extra.substring(0, MAX_LEN_MSG);
        }
        // A new RuntimeException is created on each call to accompany the message. Its stack trace
        // is that of this method, not of the JavaScript error.
        AppLogger.reportException(msg, new RuntimeException("RN Error report to slardar"), extra);
    }

    @Override
    public String getName() {
        return "LogHook";
    }
}
