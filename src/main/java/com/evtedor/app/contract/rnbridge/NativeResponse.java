/*
 * Builds a handler's answer one of two ways. The body constructor leaves code at 0 and desc empty,
 * while the code constructor leaves body null and takes desc as given.
 */
package com.evtedor.app.contract.rnbridge;

import androidx.annotation.Keep;

/**
 * A native handler's answer to an RN request: code 0 with the body on success.
 */
@Keep
public class NativeResponse {
    public int code;
    public String desc = "";
    public Object body;

    public NativeResponse(Object body) {
        this.body = body;
    }

    public NativeResponse(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
