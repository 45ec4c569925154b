package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's WritableArray: a JS array built on the native side.
 */
public interface WritableArray extends ReadableArray {

    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(@Nullable String value);

    void pushMap(@Nullable ReadableMap map);

    void pushArray(@Nullable ReadableArray array);
}
