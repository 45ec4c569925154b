/*
 * A bridge request that accepts a response handler and runs on execute().
 */
package com.evtedor.rn.runtime.bridge;

public interface JsRequest {

    void setResponseHandler(JsResponseHandler rnResposeHandler);
    void execute();
}
