/*
 * Posts one activity report to a given URL: the cached AppLog header, the child and restricted
 * mode flags as 1 or 0, and a generation time. It is sent as JSON through AppLogUtils.sendSecure
 * on a background task. Nothing is sent until AppLog has a cached header, and a failed send is
 * only logged, never retried.
 */
package com.ss.android.common.sync;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.task.BackgroundTask;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Tells the collector's activity check (UrlConfig.syncUrl) that the app is in use, with the header; child and
 * restricted mode are sent along. Runs on a background thread.
 */
public final class SyncManager {
    private SyncManager() {
    }

    public static void sync(final Context context, final String url, final boolean childMode, final boolean restricted) {
        // The header is taken on the calling thread when sync is called, so the report carries the
        // ids of that moment even if they change before the task runs.
        final JSONObject header = AppLog.getCachedHeader();
        // With no URL or no header yet, nothing is sent and the caller gets no signal.
        if (TextUtils.isEmpty(url) || header == null) {
            return;
        }
        new BackgroundTask((byte) 0) {
            @Override
            public void run() {
                super.run();
                try {
                    JSONObject body = new JSONObject();
                    body.put("magic_tag", "ss_app_log");
                    body.put("header", header);
                    body.put("child_mode", childMode ? 1 : 0);
                    body.put("restricted_mode", restricted ? 1 : 0);
                    // The time is stamped when the task runs, not when sync was called.
                    body.put("_gen_time", System.currentTimeMillis());
                    // The URL goes through AppLogUtils.decode before use, so callers pass it in
                    // the form decode expects.
                    AppLogUtils.sendSecure(AppLogUtils.decode(url), body.toString().getBytes(StandardCharsets.UTF_8),
                            true, "application/json; charset=utf-8", AppLog.getRequestCache());
                } catch (Exception e) {
                    // Any failure, from building the body to the network, ends up here.
                    Logger.w("SyncManager", "sync failed: " + e);
                }
            }
        }.execute();
    }
}
