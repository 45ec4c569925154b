/*
 * A plain mutable record that CallEventListener fills field by field. All durations are in
 * milliseconds and stay zero for phases that did not occur.
 */
package com.bytedance.ee.net.task;

/**
 * One network call as the channel measured it: what was asked, over which channel (the request's
 * host), and how long each phase took, in ms.
 */
public class NetTask {
    public String channel;
    public String requestUrl;
    public String httpRequestMethod;
    public String httpProtocol;
    public long dnsDuration;
    public long tlsDuration;
    public long connDuration;
    public long sendHeaderCost;
    public long sendBodyCost;
    /**
     * Send and receive data costs are the sums of the matching header and body costs.
     */
    public long sendDataCost;
    public long receiveHeaderCost;
    public long receiveBodyCost;
    public long receiveDataCost;
    public long responseBodyLength;
}
