package com.bytedance.b.a.a.a;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the monitoring SDK's caught-exception reporter (com.bytedance.b.a.a.a.b_2, not served): its upload
 * service is not rebuilt. It writes each report (title, data, stack) to logcat and sends nothing.
 */
public final class b_2 {
    private static final String TAG = "ExceptionReporter";

    private b_2() {
    }

    public static void a(Throwable throwable, String title, Map data) {
        Log.w(TAG, title + " " + data, throwable);
    }
}
