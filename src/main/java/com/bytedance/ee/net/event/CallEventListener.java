/*
 * One listener instance serves every call of a client. It keeps each call's start stamps and task
 * in a weak map keyed by the call: the entry is made on the call's first event and removed when
 * the call ends or fails. A second weak map holds the listener each event is forwarded to. Each
 * phase's duration is its end time minus the stamp set by the matching start event, both taken
 * from the elapsed-realtime clock.
 */
package com.bytedance.ee.net.event;

import android.os.SystemClock;

import com.bytedance.ee.net.callback.CallbackRegistry;
import com.bytedance.ee.net.callback.ChannelCallback;
import com.bytedance.ee.net.task.NetTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Measures each call's phases into a NetTask and, when the call ends, hands the task to the
 * callback in CallbackRegistry: onSuccess with the call's total time, or onFailure with the error.
 * Events also go on to the listener the call was bound with.
 */
public class CallEventListener extends EventListener {
    /**
     * Weak keys let an entry go once its call is unreachable. All access goes through synchronized
     * methods because events for different calls can arrive on different threads.
     */
    private final Map<Call, Timings> calls = new WeakHashMap<>();
    private final Map<Call, EventListener> delegates = new WeakHashMap<>();

    /**
     * Start stamps for one call's phases, plus the task that the end events fill in.
     */
    private static final class Timings {
        final NetTask task = new NetTask();
        long callStart;
        long dnsStart;
        long secureStart;
        long connectStart;
        long headersStart;
        long bodyStart;
        long responseHeadersStart;
        long responseBodyStart;
    }

    /** Starts measuring call; its events are passed on to delegate too. */
    public synchronized void bind(Call call, EventListener delegate) {
        // A null delegate is stored as EventListener.NONE, so forwarding never needs a null check.
        delegates.put(call, delegate == null ? EventListener.NONE : delegate);
    }

    /**
     * Creates the entry on first use, so whichever event arrives first for a call sets it up.
     */
    private synchronized Timings timings(Call call) {
        Timings timings = calls.get(call);
        if (timings == null) {
            timings = new Timings();
            calls.put(call, timings);
        }
        return timings;
    }

    private synchronized EventListener delegate(Call call) {
        EventListener delegate = delegates.get(call);
        return delegate == null ? EventListener.NONE : delegate;
    }

    private static long now() {
        // Elapsed realtime keeps counting through deep sleep and does not jump when the wall clock
        // changes, so differences between stamps stay valid.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void callStart(Call call) {
        Timings t = timings(call);
        t.callStart = now();
        Request request = call.request();
        // The task's channel is just the URL's host name, without scheme, port or path.
        t.task.requestUrl = request.url().toString();
        t.task.channel = request.url().host();
        t.task.httpRequestMethod = request.method();
        delegate(call).callStart(call);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        timings(call).dnsStart = now();
        delegate(call).dnsStart(call, domainName);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> addresses) {
        Timings t = timings(call);
        // When a pooled connection is reused, OkHttp skips the DNS and connect events, and these
        // durations stay zero.
        t.task.dnsDuration = now() - t.dnsStart;
        delegate(call).dnsEnd(call, domainName, addresses);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        timings(call).connectStart = now();
        delegate(call).connectStart(call, address, proxy);
    }

    @Override
    public void secureConnectStart(Call call) {
        timings(call).secureStart = now();
        delegate(call).secureConnectStart(call);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        Timings t = timings(call);
        // This covers only the TLS handshake; for plain HTTP these events never fire and it stays
        // zero.
        t.task.tlsDuration = now() - t.secureStart;
        delegate(call).secureConnectEnd(call, handshake);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        Timings t = timings(call);
        // The connect span encloses the TLS handshake, so connDuration includes tlsDuration.
        t.task.connDuration = now() - t.connectStart;
        t.task.httpProtocol = protocol == null ? null : protocol.toString();
        delegate(call).connectEnd(call, address, proxy, protocol);
    }

    @Override
    public void requestHeadersStart(Call call) {
        timings(call).headersStart = now();
        delegate(call).requestHeadersStart(call);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        Timings t = timings(call);
        t.task.sendHeaderCost = now() - t.headersStart;
        // Seeding sendDataCost with the header time lets a request without a body still report its
        // send time; requestBodyEnd later replaces it with headers plus body.
        t.task.sendDataCost = t.task.sendHeaderCost;
        delegate(call).requestHeadersEnd(call, request);
    }

    @Override
    public void requestBodyStart(Call call) {
        timings(call).bodyStart = now();
        delegate(call).requestBodyStart(call);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        Timings t = timings(call);
        t.task.sendBodyCost = now() - t.bodyStart;
        // For example, 5 ms of headers and 40 ms of body give a sendDataCost of 45.
        t.task.sendDataCost = t.task.sendHeaderCost + t.task.sendBodyCost;
        delegate(call).requestBodyEnd(call, byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        timings(call).responseHeadersStart = now();
        delegate(call).responseHeadersStart(call);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        Timings t = timings(call);
        t.task.receiveHeaderCost = now() - t.responseHeadersStart;
        t.task.receiveDataCost = t.task.receiveHeaderCost;
        // The response's protocol replaces the one from connectEnd, which a reused connection
        // never reports.
        if (response.protocol() != null) {
            t.task.httpProtocol = response.protocol().toString();
        }
        delegate(call).responseHeadersEnd(call, response);
    }

    @Override
    public void responseBodyStart(Call call) {
        timings(call).responseBodyStart = now();
        delegate(call).responseBodyStart(call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        Timings t = timings(call);
        t.task.receiveBodyCost = now() - t.responseBodyStart;
        // For example, 12 ms of headers and 88 ms of body give a receiveDataCost of 100;
        // responseBodyLength is the byte count actually read.
        t.task.receiveDataCost = t.task.receiveHeaderCost + t.task.receiveBodyCost;
        t.task.responseBodyLength = byteCount;
        delegate(call).responseBodyEnd(call, byteCount);
    }

    @Override
    public void callEnd(Call call) {
        // The entry is removed before reporting, so the map does not keep finished calls.
        Timings t = finish(call);
        ChannelCallback callback = CallbackRegistry.getCallback();
        if (callback != null) {
            // Passes the elapsed time since callStart and the wall-clock end time; a call started
            // at elapsed 1000 and ended at 1350 reports 350 ms.
            callback.onSuccess(now() - t.callStart, System.currentTimeMillis(), t.task);
        }
        delegate(call).callEnd(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        Timings t = finish(call);
        ChannelCallback callback = CallbackRegistry.getCallback();
        if (callback != null) {
            // The task holds only the phases that finished before the failure.
            callback.onFailure(now() - t.callStart, System.currentTimeMillis(), t.task, ioe);
        }
        delegate(call).callFailed(call, ioe);
    }

    private synchronized Timings finish(Call call) {
        Timings t = calls.remove(call);
        // A call with no entry gets an empty Timings, so reporting still has a non-null task.
        return t == null ? new Timings() : t;
    }
}
