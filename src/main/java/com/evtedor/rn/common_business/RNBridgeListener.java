/*
 * Callbacks RNBridge passes to each registered listener: reload as connection, incoming JS
 * requests with promise, and route intents.
 */
package com.evtedor.rn.common_business;

import android.os.Bundle;

import com.facebook.react.bridge.Promise;
import com.evtedor.rn.runtime.bridge.BaseJSRequest;

public interface RNBridgeListener {
    void onConnected();

    void onRequest(BaseJSRequest request, Promise promise);

    void onRoute2(String type, String locationId, Bundle bundle);
}
