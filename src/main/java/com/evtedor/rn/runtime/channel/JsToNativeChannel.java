/*
 * Carries JS-to-native messages to registered listeners, optionally with a Promise for answering;
 * listeners must accept a null Promise.
 */
package com.evtedor.rn.runtime.channel;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;

public interface JsToNativeChannel {

    void dispatchMessageWithPromise(String message, Promise promise);

    void dispatchMessage(String message);

    void addMessageListener(MessageListener listener);

    public interface MessageListener {

        void onMessage(String message, @Nullable Promise promise);
    }
}
