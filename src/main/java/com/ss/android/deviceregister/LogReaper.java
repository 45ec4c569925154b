/*
 * Entry point AppLog uses to start registration, and holder of the callback that registration
 * events go through. start stores the callback and hands the rest to DeviceRegistrar.start on the
 * calling thread. DeviceRegistrar later queues its network work through post onto one daemon
 * thread, so registrations run one at a time in submission order.
 */
package com.ss.android.deviceregister;

import android.content.Context;

import com.ss.android.deviceregister.core.EventCallback;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts device registration for AppLog and runs its network work on one background thread. */
public final class LogReaper {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "LogReaper");
        // Daemon, so a queued or running registration does not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });
    private static volatile EventCallback eventCallback;

    private LogReaper() {
    }

    /** Loads the stored ids at once; registers on the worker when there are none or the device info changed. */
    public static void start(Context context, boolean forbidPhone, EventCallback callback, boolean debug,
            boolean hasActivity, boolean childMode) {
        eventCallback = callback;
        // Stored ids are loaded on the calling thread; only the network call is queued.
        DeviceRegistrar.start(context, forbidPhone, childMode);
    }

    public static void sendEvent(String tag, JSONObject params) {
        EventCallback callback = eventCallback;
        // Events reported before start, or while the callback is null, are dropped.
        if (callback != null) {
            callback.onEvent(tag, params);
        }
    }

    static void post(Runnable task) {
        WORKER.execute(task);
    }
}
