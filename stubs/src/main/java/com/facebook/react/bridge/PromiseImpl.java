package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's PromiseImpl: settles once, calling the JS side's resolve or reject
 * callback; the reject callback gets a map with "code" and "message".
 */
public class PromiseImpl implements Promise {

    private static final String ERROR_DEFAULT_CODE = "EUNSPECIFIED";

    @Nullable
    private Callback resolve;
    @Nullable
    private Callback reject;

    public PromiseImpl(@Nullable Callback resolve, @Nullable Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(@Nullable Object value) {
        if (resolve != null) {
            resolve.invoke(value);
        }
        resolve = null;
        reject = null;
    }

    @Override
    public void reject(Throwable throwable) {
        reject(ERROR_DEFAULT_CODE, throwable.getMessage());
    }

    @Override
    public void reject(String code, String message) {
        if (reject != null) {
            WritableMap error = Arguments.createMap();
            error.putString("code", code);
            error.putString("message", message);
            reject.invoke(error);
        }
        resolve = null;
        reject = null;
    }
}
