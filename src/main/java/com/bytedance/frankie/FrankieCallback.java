/*
 * Hooks through which FrankieHost reports patch-list responses, the outcome of each download and
 * load, and errors as text.
 */
package com.bytedance.frankie;

import com.bytedance.frankie.patch.download.PatchInfo;

/**
 * The host's view of patching. Download status: 1 downloaded, 2 download failed.
 */
public interface FrankieCallback {

    void onPatchResult(boolean result, PatchInfo patchInfo);

    void onPatchInfoResponse(String message);

    void onPatchDownloadResult(int status, String patchMd5);

    void exceptionLog(String message);
}
