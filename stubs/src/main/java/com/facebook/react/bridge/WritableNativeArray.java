/*
 * pushMap and pushArray take any type here; React Native asserts its native classes.
 */
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's WritableNativeArray, kept in a Java list.
 */
public class WritableNativeArray extends ReadableNativeArray implements WritableArray {

    @Override
    public void pushNull() {
        values.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        values.add(value);
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add((double) value);
    }

    @Override
    public void pushString(@Nullable String value) {
        values.add(value);
    }

    @Override
    public void pushMap(@Nullable ReadableMap map) {
        values.add(map);
    }

    @Override
    public void pushArray(@Nullable ReadableArray array) {
        values.add(array);
    }
}
