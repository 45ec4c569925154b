package com.bytedance.crash;

import android.content.Context;

import com.bytedance.crash.a.d;

/**
 * Stand-in for the crash SDK's entry point (com.bytedance.crash, not served): its crash handlers and upload service
 * are not rebuilt. It keeps what the app sets up (the Alog collector and the common parameters) and collects
 * nothing. Only the members the app calls.
 */
public final class Npth {
    private static String alogDir;
    private static Runnable alogFlush;
    private static d alogCollector;
    private static Context context;
    private static ICommonParams commonParams;

    private Npth() {
    }

    /** The folder of the Alog files, how to flush them, and which of them go with a crash. */
    public static synchronized void enableALogCollector(String logDir, Runnable flush, d collector) {
        alogDir = logDir;
        alogFlush = flush;
        alogCollector = collector;
    }

    /** Starts crash collection with the app's parameters and the SDK's four switches (not used here). */
    public static synchronized void init(Context appContext, ICommonParams params, boolean switch1,
            boolean switch2, boolean switch3, boolean switch4) {
        context = appContext;
        commonParams = params;
    }
}
