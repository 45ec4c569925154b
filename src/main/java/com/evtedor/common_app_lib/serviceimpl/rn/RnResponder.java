/*
 * Resolves a React Native promise with a JSON string shaped as messageId plus a message object
 * holding code, desc and an optional body. A body that is given is first turned into a JSON value.
 */
package com.evtedor.common_app_lib.serviceimpl.rn;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;
import com.evtedor.app.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RnResponder {
    static void sendResponse(String responseId, int code, String desc, @Nullable Object body, Promise promise) {
        // Without a promise there is nowhere to reply, so the response is only logged as an error.
        if (promise == null) {
            AppLogger.logError("ResponseToRN", "responseId: " + responseId + " callback is null");
            return;
        }
        JSONObject res = new JSONObject();
        try {
            JSONObject message = new JSONObject();
            res.put("messageId", responseId);
            message.put("code", code);
            message.put("desc", desc);

            if (body != null) {
                // JSON containers, strings and boxed primitives are stored as they are, and
                // anything else is serialized with Gson.
                if (body instanceof JSONObject || body instanceof JSONArray || body instanceof String ||
                        body instanceof Integer || body instanceof Long || body instanceof Boolean
                        || body instanceof Double || body instanceof Float) {
                    message.put("body", body);
                } else {
                    Gson gson = new Gson();
                    String bodyJson = gson.toJson(body).trim();
                    if (TextUtils.isEmpty(bodyJson)) {
                        bodyJson = "{}";
                    }
                    // A collection serializes to text starting with "[" and is parsed as a
                    // JSONArray, while any other output is parsed as a JSONObject.
                    if (bodyJson.startsWith("[")) {
                        message.put("body", new JSONArray(bodyJson));
                    } else {
                        message.put("body", new JSONObject(bodyJson));
                    }
                }
            }
            res.put("message", message);
        } catch (JSONException e) {
            AppLogger.logInfo("ResponseToRN", "responseId: " + responseId, e);
        }
        promise.resolve(res.toString());
    }

}
