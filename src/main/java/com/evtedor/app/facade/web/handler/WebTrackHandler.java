/*
 * Passes an analytics event from the web page to ReportService with its parameter map as given,
 * and replies null.
 */
package com.evtedor.app.facade.web.handler;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.webview.NativeBridge;

import java.util.Map;

public final class WebTrackHandler extends NativeBridge.SyncBridgeHandler {

    private ReportService trackService;

    public WebTrackHandler(ReportService trackService) {
        this.trackService = trackService;
    }

    @Override
    @Nullable
    public final JsonObject buildResponse(Object data) {
        final TrackMessage message = (TrackMessage) data;
        // A null or empty event name is dropped without any report. paramMap is not checked and
        // may be null.
        if (!TextUtils.isEmpty(message.event)) {
            trackService.reportEvent(message.event, message.paramMap);
        }
        return null;
    }

    @Keep
    static class TrackMessage {
        public String event;
        public Map paramMap;
    }
}
