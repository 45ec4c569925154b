/*
 * Receives the outcome of a NetTask: onSuccess gets the two request ids and the task, and
 * onFailure also gets the cause.
 */
package com.bytedance.ee.net.callback;

import com.bytedance.ee.net.task.NetTask;

public interface ChannelCallback {

    void onSuccess(long requestId, long originRequestId, NetTask response);

    void onFailure(long requestId, long originRequestId, NetTask response, Throwable t);
}
