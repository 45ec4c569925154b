/*
 * Supplies FrankieHost with the application, its version, the patch directory and the process
 * role, and performs the patch-list request. The version is passed to both MossEnv and MossSync.
 */
package com.bytedance.frankie;

import android.app.Application;

import com.bytedance.common.utility.NetworkUtils;

import java.io.IOException;

/**
 * The host's settings and its patch-list request. executePatchRequest posts to the given URL and
 * returns the response body.
 */
public interface FrankieConfig {

    Application getApplication();

    String getAppVersion();

    String getPatchDir();

    boolean isMainProcess();

    String executePatchRequest(String pluginConfigServerUrl, byte[] localPatchInfoBytes,
                               NetworkUtils.CompressType compress, String contentType) throws IOException;
}
