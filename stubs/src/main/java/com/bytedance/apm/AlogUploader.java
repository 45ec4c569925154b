package com.bytedance.apm;

import org.json.JSONObject;

/**
 * Stand-in for the APM SDK's Alog file upload (not served; its upload service is not rebuilt here). It flushes the
 * log as asked and answers that nothing was uploaded.
 */
public final class AlogUploader {
    public interface Callback {
        void onResult(boolean success, JSONObject bizJson);
    }

    private AlogUploader() {
    }

    /** An upload whose result nobody waits for. */
    public static void upload(String logDir, long startSeconds, long endSeconds, String scene, Runnable flush) {
        upload(logDir, startSeconds, endSeconds, scene, flush, (success, bizJson) -> {
        });
    }

    public static void upload(String logDir, long startSeconds, long endSeconds, String scene, Runnable flush,
            Callback callback) {
        flush.run();
        callback.onResult(false, null);
    }
}
