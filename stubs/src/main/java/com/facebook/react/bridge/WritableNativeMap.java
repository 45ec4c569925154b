/*
 * putMap and putArray accept any type here; React Native asserts its native classes and fails
 * otherwise.
 */
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's WritableNativeMap, kept in a Java map.
 */
public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    @Override
    public void putString(String key, @Nullable String value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, @Nullable ReadableMap value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, @Nullable ReadableArray value) {
        values.put(key, value);
    }
}
