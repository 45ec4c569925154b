/*
 * Envelope the API answers are read into; @Keep stops shrinking from renaming the private fields
 * that match the answer's keys.
 */
package com.evtedor.app.facade.net;

import androidx.annotation.Keep;

import com.evtedor.app.contract.bean.ResponseBaseData;

/**
 * The server's answer envelope: code 0 with data, or another code with a message (and, for an
 * invalid token, the errorInfo of ResponseBaseData).
 */
@Keep
public class NetResponse<T> extends ResponseBaseData {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * This is the same test NetResponseTransformer applies: only code 0 is success, whatever data
     * holds.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
