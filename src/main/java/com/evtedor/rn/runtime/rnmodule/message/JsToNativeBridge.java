/*
 * Exposes three methods that React Native JavaScript can call to hand string messages to native
 * channels. Responses go to the NativeToJsChannel through dispatchResponse. Plain messages and
 * promise-based messages go to the JsToNativeChannel. Both channels are set once in the
 * constructor and never reassigned. Each method forwards only when its channel is non-null and the
 * message is non-empty; otherwise it logs which of the two failed and drops the call.
 */
package com.evtedor.rn.runtime.rnmodule.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.evtedor.app.util.AppLogger;
import com.evtedor.rn.runtime.channel.JsToNativeChannel;
import com.evtedor.rn.runtime.channel.NativeToJsChannel;

@ReactModule(name = "JsToNativeBridge")
public class JsToNativeBridge extends ReactContextBaseJavaModule {

    private static final String TAG = "JsToNativeBridge";
    private NativeToJsChannel mBridgeChannel;
    private JsToNativeChannel mJSToNativeMessageChannel;

    public JsToNativeBridge(
            ReactApplicationContext reactContext, @NonNull JsToNativeChannel messageChannel, @NonNull NativeToJsChannel bridgeChannel) {
        super(reactContext);
        mJSToNativeMessageChannel = messageChannel;
        mBridgeChannel = bridgeChannel;
    }

    @Override
    public String getName() {
        // Returning TAG makes JavaScript see this module as "JsToNativeBridge", which matches the
        // @ReactModule name, so changing TAG renames the module on the JavaScript side.
        return TAG;
    }

    @ReactMethod
    public void responseFromJS(String message) {
        // TextUtils.isEmpty treats both null and "" as empty, so either case takes the logging
        // branch and is reported as "null".
        if (mBridgeChannel != null && !TextUtils.isEmpty(message)) {
            mBridgeChannel.dispatchResponse(message);
        } else {
            AppLogger.logError(TAG,
                    "sendToNative error: mBridgeChannel: " + (mBridgeChannel == null ? "null" : "normal") + " message: " + (
                            TextUtils.isEmpty(message) ? "null" : "normal"));
        }
    }

    @ReactMethod
    public void messageFromJSWithPromise(String message, Promise promise) {
        if (mJSToNativeMessageChannel != null && !TextUtils.isEmpty(message)) {
            // The promise is passed on untouched, so settling it is left to the channel's
            // dispatchMessageWithPromise.
            mJSToNativeMessageChannel.dispatchMessageWithPromise(message, promise);
        } else {
            AppLogger.logError(TAG,
                    "sendToNative error: mJSToNativeMessageChannel: " + (mJSToNativeMessageChannel == null ? "null" : "normal") + " message: "
                            + (TextUtils.isEmpty(message) ? "null" : "normal"));
        }
    }

    @ReactMethod
    public void messageFromJS(String message) {
        if (mJSToNativeMessageChannel != null && !TextUtils.isEmpty(message)) {
            mJSToNativeMessageChannel.dispatchMessage(message);
        } else {
            AppLogger.logError(TAG,
                    "sendToNative error: mJSToNativeMessageChannel: " + (mJSToNativeMessageChannel == null ? "null" : "normal") + " message: "
                            + (TextUtils.isEmpty(message) ? "null" : "normal"));
        }
    }
}
