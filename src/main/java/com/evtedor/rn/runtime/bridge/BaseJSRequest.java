/*
 * Holds the data of one request crossing the JS bridge: a business key, a request id, the message
 * text and a send time, plus connect and read timeouts. String fields start empty and both
 * timeouts start at NO_TIMEOUT, so a request that never sets them carries -1 rather than zero.
 */
package com.evtedor.rn.runtime.bridge;

import androidx.annotation.Keep;

/**
 * JS请求基类.
 */
@Keep
public class BaseJSRequest {

    /**
     * Sentinel for "no per-request timeout set"; both timeout fields start at this value.
     */
    public final static int NO_TIMEOUT = -1;
    protected String businessKey = "";
    //唯一标示，用来给回调使用
    protected String requestId = "";
    //请求内容
    protected String requestMessage = "";
    //请求发送的时间
    protected long startTime = 0;

    private long mConnectTimeout = NO_TIMEOUT;
    private long mReadTimeout = NO_TIMEOUT;

    public long getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(long mConnectTimeout) {
        this.mConnectTimeout = mConnectTimeout;
    }

    public long getReadTimeout() {
        return mReadTimeout;
    }

    public void setReadTimeout(long mReadTimeout) {
        this.mReadTimeout = mReadTimeout;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestMessage() {
        return requestMessage;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    /**
     * Returns startTime, which no shown setter changes, so it stays 0 unless a subclass or
     * same-package code assigns it.
     */
    public long getRNSendTime() {
        return startTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    @Override
    public String toString() {
        // Leaves out the timeouts and the start time.
        return "BaseJSRequest[" + "requestMessage= " + requestMessage + " requestId= " + requestId
                + " businessKey= " + businessKey + "]";
    }
}
