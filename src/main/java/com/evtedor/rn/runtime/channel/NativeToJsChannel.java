/*
 * Sends payloads to JS and fans responses from JS out to registered ResponseListeners.
 */
package com.evtedor.rn.runtime.channel;

/**
 * Native 向Rn 发消息的
 */

public interface NativeToJsChannel {

    void sendMessageToJs(String payload);

    void dispatchResponse(String message);

    void addResponseListener(ResponseListener listener);

    interface ResponseListener {

        void onResponse(String message);
    }
}
