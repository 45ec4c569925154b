/*
 * Routes every WebView resource request through a WebResourceInterceptor built from the Builder's
 * context and callback. A null result from the interceptor makes the WebView load the resource
 * normally.
 */
package com.evtedor.app.facade.web.resource;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.bytedance.ee.bear.service.ServiceContainer;
import com.evtedor.app.util.AppLogger;

public final class WebSessionClient extends WebViewClient {

    private WebResourceInterceptor resourceInterceptor;

    /**
     * Only the context and callback are read from the Builder; the Builder has no build method, so
     * callers pass it to this constructor.
     */
    public WebSessionClient(Builder builder) {

        this.resourceInterceptor = new WebResourceInterceptor(builder.context, builder.callback);

    }

    /**
     * The URL-only overload has no request headers, so it passes null. Logged-in fetches then send
     * an empty header set, and the response gets no CORS headers.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        AppLogger.logDebug("WebSessionEngine","shouldInterceptRequest 1: " + Thread.currentThread().getName());
        if (this.resourceInterceptor != null) {
            return this.resourceInterceptor.interceptRequest(url, null);
        } else {
            AppLogger.logError("WebSessionEngine","shouldInterceptRequest()...1");
        }
        return null;
    }

    /**
     * This overload forwards the request headers. They serve as Glide headers for logged-in users
     * and are then changed into the response headers.
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        AppLogger.logDebug("WebSessionEngine","shouldInterceptRequest 2: " + Thread.currentThread().getName());
        if (this.resourceInterceptor != null) {
            return this.resourceInterceptor.interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
        } else {
            AppLogger.logError("WebSessionEngine","shouldInterceptRequest()...2");
        }
        return null;
    }

    /**
     * A fluent setter chain where each setter returns this; the bearService value is stored but
     * not read by WebSessionClient.
     */
    public static final class Builder {

        private Context context;

        private ServiceContainer bearService;

        private ResourceCallback callback;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setBearService(ServiceContainer bearService) {
            this.bearService = bearService;
            return this;
        }

        public Builder setCallback(ResourceCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
