/*
 * Fans each JS message out to every registered MessageListener in registration order, passing the
 * caller's Promise, or null when the message needs no answer.
 */
package com.evtedor.rn.runtime.channel;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.evtedor.app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public final class NormalJsToNativeChannel implements JsToNativeChannel {

    private List<MessageListener> listeners = new ArrayList<>(3);


    /**
     * 前端需要异步回调时，传入Promise，在收到请求之后可以回调Promise
     *
     * @param payload 消息Json
     * @param promise 反向回调
     */
    @Override
    public void dispatchMessageWithPromise(String payload, Promise promise) {
        notifyListeners(payload, promise);
    }

    /**
     * 前端无需回调通知，本消息传递结束后无异步回调
     */
    @Override
    public void dispatchMessage(String payload) {
        notifyListeners(payload, null);
    }

    private void notifyListeners(String payload, @Nullable Promise promise) {
        // Delivery iterates a copy, so a listener that registers another listener during onMessage
        // does not disturb the loop; the new listener gets only later messages.
        List<MessageListener> listenerSnapshot = new ArrayList<>(listeners.size());
        listenerSnapshot.addAll(listeners);
        for (MessageListener listener : listenerSnapshot) {
            listener.onMessage(payload, promise);
        }
    }

    @Override
    public void addMessageListener(MessageListener listener) {
        // A duplicate registration is logged and ignored, so one listener never receives the same
        // message twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        } else {
            AppLogger.logError("NormalJSToNativeMessageChannel",
                    "addJSMessageListener failure");
        }
    }

}
