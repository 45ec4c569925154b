/*
 * Forwards log lines from the web page to AppLogger under one fixed tag. The level is chosen from
 * the payload's android.util.Log priority constant, and the reply is always null.
 */
package com.evtedor.app.facade.web.handler;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.util.AppLogger;

/**
 * 给web提供相关log语句的统一入口
 */

public final class WebLogHandler extends NativeBridge.SyncBridgeHandler {

    private static final String TAG = "WebLogHandler";

    @Override
    @Nullable
    public final JsonObject buildResponse(Object data) {
        final LogMessage logMessage = (LogMessage) data;
        // Any level not listed is logged as verbose. This includes ASSERT and 0, the field's
        // default.
        switch (logMessage.level) {
            case Log.DEBUG:
                AppLogger.logDebug(TAG, logMessage.message);
                break;
            case Log.WARN:
                AppLogger.logWarning(TAG, logMessage.message);
                break;
            case Log.INFO:
                AppLogger.logInfo(TAG, logMessage.message);
                break;
            case Log.ERROR:
                AppLogger.logError(TAG, logMessage.message);
                break;
            case Log.VERBOSE:
            default:
                AppLogger.logVerbose(TAG, logMessage.message);
                break;
        }
        return null;
    }

    @Keep
    static class LogMessage {
        /**
         * Starts as an empty string rather than null.
         */
        public String message = "";
        public int level;
    }
}
