/*
 * Builds an ErrorInfo for each recorded error, attaching the stack trace text when a throwable is
 * given, keeps it as the latest report, then walks the pending list under that list's lock. The
 * single instance is created lazily on first access.
 */
package com.bytedance.moss;

import android.util.Log;

import com.bytedance.frankie.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * update error info collector.
 * non thread safe
 */
public class ErrorCollector {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance; the
     * lock is taken only while instance is still null.
     */
    private static volatile ErrorCollector instance;

    private List<Object> pending = new ArrayList<>();

    private ErrorInfo lastReport;

    private ErrorCollector() {

    }

    public static ErrorCollector getInstance() {
        if (instance == null) {
            synchronized (ErrorCollector.class) {
                if (instance == null) {
                    instance = new ErrorCollector();
                }
            }
        }
        return instance;
    }

    public final void record(String location, String extraInfo, Throwable throwable) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setLocationInfo(location);
        errorInfo.setExtraInfo(extraInfo);
        errorInfo.setThrowable(throwable);
        // The stack trace text is captured only for a non-null throwable; otherwise the info holds
        // just the location and extra text.
        if (throwable != null) {
            final String crashInfo = Log.getStackTraceString(throwable);
            errorInfo.setStackTraceInfo(crashInfo);
        }

        if (lastReport != null && lastReport == errorInfo) {
            // ignore
            lastReport = errorInfo;
            return;
        }
        lastReport = errorInfo;

        synchronized (pending) {
            for (Object repo : pending) {
            }
        }
    }
}
