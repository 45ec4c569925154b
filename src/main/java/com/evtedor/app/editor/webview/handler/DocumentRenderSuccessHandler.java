/*
 * Receives the bridge's document-render-success message, logs it, and forwards its node count and
 * timestamp to OpenDocAnalytic as render stage 1. The OpenDocAnalytic instance comes from the
 * constructor and receives every message this handler processes. On the path shown, no JSON
 * response is built and null is returned to the bridge.
 */
package com.evtedor.app.editor.webview.handler;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.editor.analytic.OpenDocAnalytic;
import com.evtedor.app.util.AppLogger;

import org.jetbrains.annotations.NotNull;

/**
 * 文档渲染成功消息
 */
public final class DocumentRenderSuccessHandler extends NativeBridge.AsyncBridgeHandler {
    public static IMoss changeQuickRedirect;

    private OpenDocAnalytic analytic;

    public DocumentRenderSuccessHandler(OpenDocAnalytic analytic) {
        this.analytic = analytic;
    }

    @Keep
    class DocumentRenderSuccessMessage {
        public static IMoss changeQuickRedirect;

        /**
         * Both values are longs that stay 0 when not set, so a message missing either one reports
         * 0 for it.
         */
        long timeStamp;
        long nodeSize;

        @Override
        @NotNull
        public String toString() {
            if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 1890, new Class[0], String.class)) {
                return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 1890, new Class[0],
                        String.class);
            }
            return "DocumentRenderSuccessMessage{"
                    + "timeStamp="
                    + timeStamp
                    + ", nodeSize="
                    + nodeSize
                    + '}';
        }
    }

    @Override
    public final JsonObject buildResponse(final Object o) {
        if (MossProxy.iS(new Object[]{o}, this, changeQuickRedirect, false, 1889, new Class[]{Object.class}, JsonObject.class)) {
            return (JsonObject) MossProxy.aD(new Object[]{o}, this, changeQuickRedirect, false, 1889, new Class[]{Object.class}, JsonObject.class);
        }
        // The cast assumes the bridge delivers a DocumentRenderSuccessMessage; any other object
        // throws ClassCastException here.
        DocumentRenderSuccessMessage message = (DocumentRenderSuccessMessage) o;
        if (MossProxy.iS(new Object[]{message}, this, changeQuickRedirect, false, 1888,
                new Class[]{DocumentRenderSuccessMessage.class}, JsonObject.class)) {
            return (JsonObject) MossProxy.aD(new Object[]{message}, this, changeQuickRedirect, false, 1888,
                    new Class[]{DocumentRenderSuccessMessage.class}, JsonObject.class);
        }
        AppLogger.logWarning("DocumentRenderSuccessHandler", "documentRenderSuccess " + message.toString());

        // The argument order is stage, node size, timestamp. Both of the last two are long, so
        // swapping them would still compile. For example, nodeSize 120 must go second.
        analytic.reportWebRenderStage(
                1,
                message.nodeSize,
                message.timeStamp);
        return null;
    }
}
