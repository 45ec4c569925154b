/*
 * execute gives the request an id, joins the connector's listeners, and either sends now or arms a
 * connect timeout. send builds the envelope and, when a response handler is set, arms a read
 * timeout. The sent and finished flags are checked under the object's lock, so send happens at
 * most once and only the first of success, failure or timeout ends the request.
 */
package com.evtedor.rn.runtime.bridge;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * One native-to-JS request. It is sent as {messageId, businessKey, message, startTime,
 * needCallback} once the runtime is ready; with a response handler it waits for the JS response
 * that carries its id. Not ready within the connect timeout, or no answer within the read
 * timeout, fails the handler.
 */
final class JsBridgeRequest implements JsRequest, JsBridgeConnector.ConnectorListener<JsResponse> {

    static final String ERROR_CONNECT_TIMEOUT = "-1110001";
    static final String ERROR_READ_TIMEOUT = "-1110002";

    private final JsBridgeClient client;
    private final BaseJSRequest request;
    /**
     * Timeouts are posted to the main looper, and both send and finish clear every callback
     * pending on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JsResponseHandler responseHandler;
    private boolean sent;
    private boolean finished;

    JsBridgeRequest(JsBridgeClient client, BaseJSRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void setResponseHandler(JsResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void execute() {
        // An id is generated only when none is set, and JS responses are matched against it.
        if (TextUtils.isEmpty(request.getRequestId())) {
            request.setRequestId(UUID.randomUUID().toString());
        }
        JsBridgeConnector connector = client.getConnector();
        connector.addListener(this);
        // Only connector state 3 sends at once; in any other state the request waits for onReload
        // or the connect timeout.
        if (connector.getState() == 3) {
            send();
        } else {
            handler.postDelayed(() -> fail(ERROR_CONNECT_TIMEOUT, "bridge not ready"),
                    timeout(request.getConnectTimeout(), client.getConnectTimeout()));
        }
    }

    /**
     * NO_TIMEOUT on the request falls back to the client's value: a NO_TIMEOUT request on a client
     * with 5000 ms waits 5000 ms, while a request set to 2000 waits 2000.
     */
    private static long timeout(long own, long clientDefault) {
        return own == BaseJSRequest.NO_TIMEOUT ? clientDefault : own;
    }

    private void send() {
        synchronized (this) {
            if (sent || finished) {
                return;
            }
            sent = true;
        }
        // Clears the pending connect timeout so it cannot fail a request that has already been
        // sent.
        handler.removeCallbacksAndMessages(null);
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("messageId", request.getRequestId());
            envelope.put("businessKey", request.getBusinessKey());
            envelope.put("message", request.getRequestMessage());
            envelope.put("startTime", request.getRNSendTime());
            // A BridgeRequest decides needCallback itself; any other request asks for an answer
            // only when a response handler is set.
            envelope.put("needCallback", request instanceof BridgeRequest
                    ? ((BridgeRequest) request).isNeedCallback() : responseHandler != null);
        } catch (JSONException e) {
            fail(ERROR_READ_TIMEOUT, e.getMessage());
            return;
        }
        // With no handler, nothing waits for JS, so the request finishes and leaves the listeners
        // before the envelope goes out.
        if (responseHandler == null) {
            finish();
        } else {
            handler.postDelayed(() -> fail(ERROR_READ_TIMEOUT, "js response timeout"),
                    timeout(request.getReadTimeout(), client.getReadTimeout()));
        }
        client.getConnector().sendToJs(envelope.toString());
    }

    /**
     * Returns true only on the first call; a late timeout or a second response gets false.
     */
    private boolean finish() {
        synchronized (this) {
            if (finished) {
                return false;
            }
            finished = true;
        }
        handler.removeCallbacksAndMessages(null);
        client.getConnector().removeListener(this);
        return true;
    }

    private void fail(String code, String message) {
        if (finish() && responseHandler != null) {
            responseHandler.onFailure(code, message);
        }
    }

    @Override
    public void onReload() {
        send();
    }

    @Override
    public void onRuntimeReady(JsResponse response) {
        // Only a response whose payload equals this request's id ends it; any other response is
        // left to the request it belongs to.
        if (request.getRequestId().equals(response.getPayload()) && finish() && responseHandler != null) {
            responseHandler.onSuccess(response);
        }
    }

    @Override
    public void onRequest(BaseJSRequest jsRequest, @Nullable Promise promise) {
    }

    @Override
    public void onIntent(Intent intent) {
    }
}
