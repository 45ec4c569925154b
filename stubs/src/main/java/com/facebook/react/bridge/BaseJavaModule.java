package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Stand-in for React Native's BaseJavaModule: a module whose {@link ReactMethod}s JS calls, and
 * whose constants JS reads.
 */
public abstract class BaseJavaModule implements NativeModule {

    @Nullable
    public Map<String, Object> getConstants() {
        return null;
    }
}
