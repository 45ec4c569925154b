package com.facebook.react;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/**
 * Stand-in for React Native's ReactPackage (the JS runtime and renderer cannot run on a JVM): a
 * package hands the instance manager the native modules JS may call.
 */
public interface ReactPackage {

    @NonNull
    List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext);

    @NonNull
    List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext);
}
