/*
 * Abstract holder for a response payload string, stored and returned by subclasses.
 */
package com.evtedor.rn.runtime.bridge;

/**
 * 请求回调类.
 */

public abstract class JsResponse {

    public abstract String getPayload();

    public abstract void setPayload(String payload);
}
