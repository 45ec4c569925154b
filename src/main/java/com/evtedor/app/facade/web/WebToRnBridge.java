/*
 * Forwards web messages of type webToRN to React Native through the RN bridge service of an
 * injected provider. With a requestId it waits for the RN reply, a JSON string holding code, desc
 * and body, and relays it to the page through WebResponder. Without a requestId the message is
 * emitted and nothing is relayed back. The provider must be injected before messages arrive, or
 * they are dropped.
 */
package com.evtedor.app.facade.web;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.util.AppLogger;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 用于转发 Web 的 action 消息到 RN 的桥接 Bridge
 */
public final class WebToRnBridge {

    /**
     * Set by injectDependency and null until then.
     */
    private NativeBridge.RNBridgeProvider dependency;
    private final BridgeWebView webView;

    WebToRnBridge(BridgeWebView bridgeWebView) {
        this.webView = bridgeWebView;
    }

    /**
     * web 消息传递到 RN
     */
    final void forwardToRn(String action, String requestId, Object data) {
        // Without a provider the message is logged and dropped, and no reply is sent even when a
        // requestId is set.
        if (dependency == null) {
            AppLogger.logError("WebToRNBridge", "mIDependency is empty");
            return;
        }
        // 如果有 requestId, 需要响应 js 回调
        if (!TextUtils.isEmpty(requestId)) {
            AppLogger.logWarning("WebToRNBridge", "requestId: " + requestId);
            // On success, RN's string is parsed and its code, desc and body are copied, with
            // missing fields becoming 0, an empty string and null. An error from the RN side is
            // answered with code -1 and desc "error", so the page's request still gets a reply.
            this.dependency.getRNBridgeService().emitForResult(action, data, "webToRN")
                    .subscribe((Consumer<String>) response -> {
                        JSONObject result = new JSONObject(response);
                        WebResponder.send(
                                requestId,
                                result.optInt("code"),
                                result.optString("desc"),
                                result.optJSONObject("body"),
                                webView);
                    }, (Consumer<Throwable>) throwable -> WebResponder.send(
                            requestId,
                            -1,
                            "error",
                            null,
                            webView));
        } else {
            this.dependency.getRNBridgeService().emit(action, data, "webToRN");
        }
    }

    final boolean isWebToRn(String sourceType, String action) {
        // Only sourceType decides the route; the action argument is not consulted.
        return "webToRN".equals(sourceType);
    }

    final void injectDependency(@NonNull NativeBridge.RNBridgeProvider dependency) {
        // Logs the provider's hash code to identify which instance was injected.
        AppLogger.logWarning("WebToRNBridge", "inject dependency hashcode: " + dependency.hashCode());
        this.dependency = dependency;
    }
}
