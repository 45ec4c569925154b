package com.evtedor.rn.runtime.rnmodule.message;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * The JS module that receives native messages; JS answers through JsToNativeBridge.responseFromJS.
 */
public interface NativeToJsBridge extends JavaScriptModule {

    void messageFromNative(String payload);
}
