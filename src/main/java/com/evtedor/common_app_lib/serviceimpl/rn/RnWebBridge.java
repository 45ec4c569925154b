/*
 * Forwards a React Native request to the web view under the "rnToWeb" action. With a promise, the
 * web reply is parsed and handed to RnResponder.sendResponse. Without one, the data is sent and no
 * reply is expected.
 */
package com.evtedor.common_app_lib.serviceimpl.rn;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class RnWebBridge {
    private final WebViewBridgeService webViewBridge;

    RnWebBridge(WebViewBridgeService webViewBridge) {
        this.webViewBridge = webViewBridge;
    }

    //rn -> web
    final void callWebBridge(@Nullable JsonObject data,
                             String identify,
                             String userData,
                             Promise promise) {
        if (promise != null) {
            AppLogger.logWarning("RnToWebBridge", "need callback");
            webViewBridge.sendActionWithCallback(data, identify, "rnToWeb", userData, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String jsonData) {
                    // An empty reply returns here and leaves the promise unresolved.
                    if (promise == null || TextUtils.isEmpty(jsonData)) {
                        return;
                    }
                    try {
                        JSONObject resMsg = new JSONObject(jsonData);
                        JSONObject msgData = resMsg.optJSONObject("data");
                        // A reply without a data object falls back to an empty one, so code
                        // becomes 0 and desc an empty string.
                        if (msgData == null) {
                            msgData = new JSONObject();
                            AppLogger.logWarning("RnToWebBridge", "response data is empty");
                        }
                        int code = msgData.optInt("code");
                        String desc = msgData.optString("desc");
                        // A body that is not a JSON object reads as null and is then omitted from
                        // the response.
                        JSONObject body = msgData.optJSONObject("body");
                        // The response id comes from the top level of the reply, not from data.
                        String responseId = resMsg.optString("responseId");
                        RnResponder.sendResponse(responseId, code, desc, body, promise);
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only logged, and the promise stays
                        // unresolved.
                        AppLogger.logInfo("RnToWebBridge", e);
                    }
                }
            });
        } else {
            webViewBridge.sendActionWithData(data, identify, "rnToWeb");
        }
    }
}
