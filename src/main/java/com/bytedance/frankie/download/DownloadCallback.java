/*
 * Receives a download's outcome: a success flag with its info, an error code and message, or
 * completion.
 */
package com.bytedance.frankie.download;

import com.moss.core.MossInfo;

public interface DownloadCallback {

    void onResult(boolean success, MossInfo info);

    void onError(int errorType, String errorInfo);

    void onComplete(String patchInfo);
}
