/*
 * Pairs an api name with a typed parameter. The unbounded T lets each call carry its own parameter
 * class. Both public fields are set by the constructor and can be reassigned later.
 */
package com.evtedor.app.contract.rnbridge;

import androidx.annotation.Keep;

/**
 * A message from native code to the RN bridge: the api to call and its parameter, sent as JSON.
 */
@Keep
public class NativeMessage<T> {
    public String api;
    public T param;

    public NativeMessage(String api, T param) {
        this.api = api;
        this.param = param;
    }
}
