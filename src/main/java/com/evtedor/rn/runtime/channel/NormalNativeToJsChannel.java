/*
 * Sends payloads into JS through the NativeToJsBridge JS module and fans responses out to
 * registered ResponseListeners. sendMessageToJs() has no effect until attachReactContext() has
 * run; before that, messages are silently dropped.
 */
package com.evtedor.rn.runtime.channel;

import com.facebook.react.bridge.ReactContext;
import com.evtedor.app.util.AppLogger;
import com.evtedor.rn.runtime.rnmodule.message.NativeToJsBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * native 给 js 发消息
 */

public final class NormalNativeToJsChannel implements NativeToJsChannel {

    private NativeToJsBridge nativeToJsBridge;
    private ReactContext reactContext;
    private List<ResponseListener> responseListeners = new ArrayList<>(3);

    public void attachReactContext(ReactContext reactContext) {
        this.reactContext = reactContext;
        // Looks up the JS module once per attached context; attaching a new context replaces it.
        this.nativeToJsBridge = reactContext.getJSModule(NativeToJsBridge.class);
    }

    /**
     * @param payload React-Native 收到 originPayload
     */
    @Override
    public void sendMessageToJs(String payload) {
        if (null != nativeToJsBridge) {
            nativeToJsBridge.messageFromNative(payload);
        }
    }

    @Override
    public void dispatchResponse(String message) {
        // Iterates a copy so a listener added during onResponse does not disturb this delivery.
        List<ResponseListener> listenerSnapshot = new ArrayList<>(responseListeners.size());
        listenerSnapshot.addAll(responseListeners);
        for (ResponseListener listener : listenerSnapshot) {
            listener.onResponse(message);
        }
    }

    @Override
    public void addResponseListener(ResponseListener listener) {
        // Duplicates are logged and ignored rather than added twice.
        if (!responseListeners.contains(listener)) {
            responseListeners.add(listener);
        } else {
            AppLogger.logError("NormalNativeToJSMessageChannel",
                    "addResponseMessageListener failure");
        }
    }
}
