/*
 * Builds the reply to a page request as {responseId, data: {code, desc, body}} and delivers it by
 * evaluating jsBridge.postMessage(...) in the WebView.
 */
package com.evtedor.app.facade.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.evtedor.app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebResponder {

    static void send(String requestId,
                     int code,
                     String desc,
                     @NonNull JSONObject body,
                     BridgeWebView webView) throws JSONException {
        // Without a requestId the page could not match a reply, so only a warning is logged.
        if (TextUtils.isEmpty(requestId)) {
            AppLogger.logWarning("ResponseToWeb", "web requestId is empty");
            return;
        }

        JSONObject resultRoot = new JSONObject();
        resultRoot.put("responseId", requestId);

        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("desc", desc);
        if (body != null) {
            data.put("body", body);
        }

        resultRoot.put("data", data);

        // The JSON text is inserted unquoted, so the page receives an object literal, not a
        // string. For example, requestId r1 with code 0 yields
        // jsBridge.postMessage({"responseId":"r1","data":{"code":0,"desc":"","body":{}}});
        webView.evaluateJavascript(String.format("jsBridge.postMessage(%s);", resultRoot.toString()),
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        // The evaluation result is only logged.
                        AppLogger.logWarning("ResponseToWeb", "receive value: " + value);
                    }
                });
    }

}
