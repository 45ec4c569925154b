/*
 * Reply object that RNBridge's request factory creates for every JS response. setPayload parses
 * the JSON payload into a message, a messageId and a startTime, and RNBridge reads them back in
 * onSuccess to emit the message and report channel cost.
 */
package com.evtedor.rn.common_business;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;
import com.evtedor.rn.runtime.bridge.JsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeNotifyResponse extends JsResponse {

    public static IMoss moss;
    private JSONObject responseJson;
    private String message;
    private String messageId;
    private long startTime;

    public BridgeNotifyResponse() {
        message = "";
        messageId = "";
        this.startTime = 0L;
    }

    @Override
    public final String getPayload() {
        // Returns the parsed messageId, not the raw JSON that was passed to setPayload.
        return this.messageId;
    }

    @Override
    public final void setPayload(String payload) {
        if (MossProxy.iS(new Object[]{payload}, this, moss, false,
            8239, new Class[]{String.class}, Void.TYPE)) {
            MossProxy
                .aD(new Object[]{payload}, this, moss, false, 8239, new Class[]{String.class}, Void.TYPE);
        } else {
            try {
                // Missing keys fall back to defaults: message and messageId become "" and
                // startTime becomes 0. A payload that is not valid JSON is only logged, and the
                // fields keep their earlier values.
                JSONObject function = new JSONObject(payload);
                this.responseJson = function;
                this.message = function.optString("message", "");
                this.messageId = this.responseJson.optString("messageId", "");
                this.startTime = this.responseJson.optLong("startTime");
            } catch (JSONException e) {
                AppLogger.logInfo("BridgeNotifyResponse", e);
            }

        }
    }

    public final String getMessage() {
        return this.message;
    }

    public final long getStartTime() {
        return this.startTime;
    }
}
