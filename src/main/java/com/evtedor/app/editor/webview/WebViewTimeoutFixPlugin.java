/*
 * Decides, through shouldHandle, whether an uncaught throwable is the WebView input-connection
 * deadlock timeout, and logs when it is. Apart from results supplied by MossProxy.aD, it answers
 * true only for a RuntimeException on the thread named InputConnectionHandlerThread, on Android 10
 * or later, whose stack trace has a frame in android.webkit.WebView.onCheckIsTextEditor. Every
 * other throwable yields false.
 */
package com.evtedor.app.editor.webview;

import android.os.Build;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.bytedance.platform.godzilla.plugin.UncaughtExceptionPlugin;
import com.evtedor.app.util.AppLogger;

/**
 * 识别 Android 10 及以上 WebView 在 InputConnectionHandlerThread 上抛出的死锁超时异常
 */
public final class WebViewTimeoutFixPlugin extends UncaughtExceptionPlugin {
    public static IMoss changeQuickRedirect;

    @Override
    public final String getName() {
        return "FixWebViewTimeoutPlugin";
    }

    @Override
    public final boolean shouldHandle(Thread thread, Throwable throwable) throws Throwable {
        if (MossProxy.iS(new Object[]{thread, throwable}, this, changeQuickRedirect, false, 1887,
                new Class[]{Thread.class, Throwable.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{thread, throwable}, this, changeQuickRedirect, false, 1887,
                    new Class[]{Thread.class, Throwable.class}, boolean.class);
        }
        // Starts false, so any thread name, API level or exception type that fails the filter
        // below falls through to a false result.
        boolean isTimeout = false;
        // When this check diverts, the MossProxy.aD result replaces the whole thread, API-level
        // and stack-trace test.
        if (MossProxy.iS(new Object[]{thread, throwable}, this, changeQuickRedirect, false, 1886,
                new Class[]{Thread.class, Throwable.class}, boolean.class)) {
            isTimeout = (Boolean) MossProxy.aD(new Object[]{thread, throwable}, this, changeQuickRedirect, false, 1886,
                    new Class[]{Thread.class, Throwable.class}, boolean.class);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P &&
                thread.getName().equals("InputConnectionHandlerThread")
                && throwable instanceof RuntimeException) {
            // The whole trace is scanned and one matching frame anywhere is enough. For example, a
            // trace whose third frame is WebView.onCheckIsTextEditor matches there and the loop
            // stops. An empty trace leaves the result false.
            StackTraceElement[] elements = throwable.getStackTrace();
            for (StackTraceElement stackTraceElement : elements) {
                if ("android.webkit.WebView".equals(stackTraceElement.getClassName()) && "onCheckIsTextEditor".equals(stackTraceElement.getMethodName())) {
                    AppLogger.logInfo("FixWebViewTimeoutPlugin", "Hint java.lang.RuntimeException: Probable deadlock detected due to WebView API being called on incorrect thread while the UI thread is blocked. case ,fix it.");
                    isTimeout = true;
                    break;
                }
            }
        }

        // This log runs for any true verdict, whether it came from MossProxy.aD or from the stack
        // match.
        if (isTimeout) {
            AppLogger.logInfo("FixWebViewTimeoutPlugin", "Hint WebView InputConnectionHandlerThreadTimeout case ,fix it.");
        }
        return isTimeout;
    }

}
