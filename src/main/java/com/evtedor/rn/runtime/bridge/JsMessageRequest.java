package com.evtedor.rn.runtime.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from JS. JS wraps it as {messageId, businessKey, message, startTime}; a message that
 * is no such wrapper is taken whole, with no id or key.
 */
final class JsMessageRequest extends BaseJSRequest {

    JsMessageRequest(String message) {
        try {
            JSONObject envelope = new JSONObject(message);
            if (envelope.has("message")) {
                requestId = envelope.optString("messageId", "");
                businessKey = envelope.optString("businessKey", "");
                requestMessage = envelope.optString("message", "");
                startTime = envelope.optLong("startTime");
                return;
            }
        } catch (JSONException ignored) {
            // not a wrapper: the text itself is the message
        }
        requestMessage = message;
    }
}
