/*
 * Sits between a ReactRuntimeEngine and any number of ConnectorListeners and relays four kinds of
 * event. Runtime readiness becomes onReload, JS messages become onRequest with an optional
 * Promise, routed Intents become onIntent, and JS responses become onRuntimeReady with a
 * factory-built JsResponse. The constructor registers itself as the engine builder's ready and
 * route listener before building the runtime. connect() must then run to attach the message and
 * response listeners and start the runtime. A state counter (1 unconnected, 2 started, 3 ready)
 * keeps start from repeating and tells a first ready apart from a later reload.
 */
package com.evtedor.rn.runtime.bridge;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.evtedor.app.util.AppLogger;
import com.evtedor.rn.runtime.ReactRuntimeEngine;
import com.evtedor.rn.runtime.channel.JsToNativeChannel;
import com.evtedor.rn.runtime.channel.NativeToJsChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 中介者模式和观察者模式的混合
 * 处理数据请求的connector
 * 复杂的状态机
 * 约束规则
 * 构建时必须调用connect
 */

public final class JsBridgeConnector implements ReactRuntimeEngine.ReadyListener, ReactRuntimeEngine.RouteListener,
        JsToNativeChannel.MessageListener, NativeToJsChannel.ResponseListener {

    private final ReactRuntimeEngine runtime;
    // 1：未连接，2：已启动等待就绪，3：已就绪
    private AtomicInteger state = new AtomicInteger(1);
    private final BridgeInterceptor interceptor;
    private List<ConnectorListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper so connect() can move its work onto the main thread when called
     * from elsewhere.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final RequestFactory requestFactory;

    JsBridgeConnector(ReactRuntimeEngine.ReactRuntimeEngineBuilder builder, BridgeInterceptor interceptor,
            RequestFactory requestFactory) {
        builder.setReadyListener(this).setRouteListener(this);
        this.runtime = builder.build();
        this.interceptor = interceptor;
        this.requestFactory = requestFactory;
    }

    public void connect() {
        // Runs inline on the main thread; from any other thread the connect is posted and happens
        // later, so getState() may still return 1 right after the call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doConnect();
            return;
        }
        handler.post(JsBridgeConnector.this::connectOnMainThread);
    }

    private void connectOnMainThread() {
        doConnect();
    }

    private void doConnect() {
        // Listeners are attached before runtime.start() so that messages and responses arriving as
        // soon as the runtime starts reach this connector; in state 2 or 3 this does nothing.
        if (state.get() == 1) {
            runtime.getMessageSender().addMessageListener(this);
            runtime.getMessageHandler().addResponseListener(this);
            runtime.start();
            state.set(2);
        }
    }

    @Override
    public void onReady() {
        AppLogger.logWarning("RNBridge_JSBridgeConnector", "onBootSuccess");
        // The first ready moves the state from 2 to 3; a later ready in state 3, such as a JS
        // reload, notifies again without changing the state; a ready in state 1 is ignored.
        if (state.get() == 2) {
            state.set(3);
            notifyReloadListeners();
        } else if (state.get() == 3) {
            AppLogger.logWarning("RNBridge_JSBridgeConnector", "debug model reload js");
            notifyReloadListeners();
        }
    }

    public int getState() {
        return state.get();
    }

    void sendToJs(String message) {
        runtime.getMessageHandler().sendMessageToJs(message);
    }

    @Override
    public void onResponse(String payload) {
        // Null or empty payloads are dropped; every other payload gets a fresh JsResponse from the
        // factory.
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        JsResponse requestBody = requestFactory.create();
        requestBody.setPayload(payload);
        if (requestBody != null) {
            notifyRNCallbackListeners(requestBody);
        }
    }

    private List<ConnectorListener> snapshotListeners() {
        // The list is copied under the lock so callbacks run without holding it and may add or
        // remove listeners during delivery.
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }


    private void notifyReloadListeners() {
        List<ConnectorListener> connectorListenerList = snapshotListeners();
        for (ConnectorListener listener : connectorListenerList) {
            listener.onReload();
        }
    }

    private void notifyRNCallbackListeners(JsResponse responsePayload) {
        List<ConnectorListener> connectorListenerList = snapshotListeners();
        for (ConnectorListener listener : connectorListenerList) {
            listener.onRuntimeReady(responsePayload);
        }
    }

    void addListener(ConnectorListener listener) {
        synchronized (listeners) {
            // Null and duplicate listeners are ignored.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    void removeListener(ConnectorListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    final ReactRuntimeEngine getRuntime() {
        return runtime;
    }

    @Override
    public void onRouteReceived(Intent intent) {
        List<ConnectorListener> connectorListenerList = snapshotListeners();
        for (ConnectorListener listener : connectorListenerList) {
            listener.onIntent(intent);
        }
    }

    @Override
    public void onMessage(String message, @Nullable Promise promise) {
        BaseJSRequest baseJSRequest = new JsMessageRequest(message);
        notifyRequestListeners(baseJSRequest, promise);
    }

    private void notifyRequestListeners(BaseJSRequest baseJSRequest,
            @Nullable Promise promise) {
        List<ConnectorListener> connectorListenerList = snapshotListeners();
        for (ConnectorListener listener : connectorListenerList) {
            listener.onRequest(baseJSRequest, promise);
        }
    }

    public interface ConnectorListener<T extends JsResponse> {

        void onReload();

        void onRequest(BaseJSRequest jsRequest, @Nullable Promise promise);

        void onIntent(Intent intent);

        void onRuntimeReady(T response);
    }
}
