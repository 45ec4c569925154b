/*
 * Answers JS with only a connection type and isConnected, and sends no change events, unlike the
 * community NetInfo module, which also reports details and internet reachability and emits an
 * event whenever the network changes.
 */
package com.reactnativecommunity.netinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the community NetInfo package (not served by Maven): its one module answers JS
 * with the connection state that Android's ConnectivityManager reports.
 */
public class NetInfoPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.singletonList(new NetInfoModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    static final class NetInfoModule extends ReactContextBaseJavaModule {

        NetInfoModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @NonNull
        @Override
        public String getName() {
            return "RNCNetInfo";
        }

        @ReactMethod
        public void getCurrentState(String requestedInterface, Promise promise) {
            ConnectivityManager manager = (ConnectivityManager) getReactApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            String type = "none";
            if (connected) {
                // Any connected network that is neither Wi-Fi nor mobile is reported as "other"
                // here, where the real module also tells apart types such as ethernet, bluetooth
                // and vpn.
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                        : info.getType() == ConnectivityManager.TYPE_MOBILE ? "cellular" : "other";
            }
            WritableMap state = Arguments.createMap();
            state.putString("type", type);
            state.putBoolean("isConnected", connected);
            promise.resolve(state);
        }
    }
}
