package com.evtedor.rn.runtime.bridge;

/**
 * Answer to one native-to-JS request: the JS response with the request's id, or a failure.
 */
public interface JsResponseHandler {

    void onSuccess(JsResponse response);

    void onFailure(String errorCode, String errorMessage);
}
