/*
 * Receives one report per image load: status, source, optional error code and message, URL,
 * network type, byte size and elapsed milliseconds.
 */
package com.evtedor.app.facade.web.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResourceCallback {

    void reportLoad(String status, String source, @Nullable String errorCode, @Nullable String errorMsg,
                    @NonNull String failedUrl, String networkType, long imageSize, long loadCostTime);

}
