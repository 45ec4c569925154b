package com.evtedor.rn.runtime.bridge;

/**
 * A message from native to JS under a business key; needCallback tells JS whether to answer.
 */
public final class BridgeRequest extends BaseJSRequest {

    private final boolean needCallback;

    public BridgeRequest(String payload, String businessKey, boolean needCallback) {
        this.requestMessage = payload;
        this.businessKey = businessKey;
        this.needCallback = needCallback;
        this.startTime = System.currentTimeMillis();
    }

    public boolean isNeedCallback() {
        return needCallback;
    }
}
