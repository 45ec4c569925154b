/*
 * Declares the native end of the page bridge: actions go to the page by name, and handlers
 * registered per action answer its messages through a ResponseCallback. SyncBridgeHandler answers
 * on the calling thread, while AsyncBridgeHandler posts the work to MainThread2, so its handle
 * returns before any response exists.
 */
package com.evtedor.app.contract.webview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.util.MainThread2;

public interface NativeBridge {

    /**
     * 配置 RNBridgeService 的提供者
     *
     * @param rnBridgeProvider RNBridgeService 的提供者
     */
    void setWebView(@NonNull RNBridgeProvider rnBridgeProvider);


    /**
     * 向WebView发送动作
     */
    void sendNativeAction(@Constants.NativeBridgeAction String action);

    void registerHandler(@Constants.NativeBridgeAction String action, BridgeHandler handler);

    abstract class SyncBridgeHandler<DATA> implements BridgeHandler<DATA> {

        @Override
        public final void handle(final DATA data, final ResponseCallback callback) {
            // Whatever buildResponse returns, null included, goes to the callback unchanged.
            callback.responseMessageFromNative(buildResponse(data));
        }

        @Nullable
        public abstract JsonObject buildResponse(DATA data);
    }

    abstract class AsyncBridgeHandler<DATA> implements BridgeHandler<DATA> {

        @Override
        public final void handle(final DATA data, final ResponseCallback callback) {
            // Both buildResponse and the callback run later inside the posted Runnable, using the
            // captured data and callback.
            MainThread2.post(new Runnable() {

                @Override
                public final void run() {
                    JsonObject response = buildResponse(data);
                    callback.responseMessageFromNative(response);
                }
            });
        }

        public abstract JsonObject buildResponse(DATA data);
    }

    interface RNBridgeProvider {

        RNBridgeService getRNBridgeService();
    }


    /**
     * Implemented by both abstract handler classes, which make handle final and leave only
     * buildResponse to subclasses.
     */
    interface BridgeHandler<DATA> {

        /**
         * Handle the Bridge Message
         */
        void handle(final DATA data, final ResponseCallback callback);
    }

    interface ResponseCallback {

        /**
         * 将事件的data回传给WebView层
         */
        void responseMessageFromNative(JsonObject data);
    }
}
