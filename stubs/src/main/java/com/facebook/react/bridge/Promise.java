package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's Promise: native code settles a promise that JS is waiting on.
 */
public interface Promise {

    void resolve(@Nullable Object value);

    void reject(Throwable throwable);

    void reject(String code, String message);
}
