/*
 * Exposes only timeouts, proxy and interceptors of OkHttpClient.Builder, and always builds through
 * NetworkClientFactory.createClient, so no client made here lacks the channel's interceptor and
 * listener.
 */
package com.bytedance.ee.network.client;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient on the network channel: timeouts, proxy and interceptors of the caller's,
 * with the channel's measurement and complex-connect header added at build.
 */
public final class OkHttpBuilder {
    private final OkHttpClient.Builder builder;

    /**
     * Package-private, so instances come only from NetworkClientFactory.newBuilder.
     */
    OkHttpBuilder(OkHttpClient.Builder builder) {
        this.builder = builder;
    }

    public OkHttpBuilder connectTimeout(long timeout, TimeUnit unit) {
        builder.connectTimeout(timeout, unit);
        return this;
    }

    public OkHttpBuilder readTimeout(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    public OkHttpBuilder writeTimeout(long timeout, TimeUnit unit) {
        builder.writeTimeout(timeout, unit);
        return this;
    }

    public OkHttpBuilder proxy(Proxy proxy) {
        builder.proxy(proxy);
        return this;
    }

    /**
     * Caller interceptors run before the policy-header interceptor, because createClient adds that
     * one at build time, after these.
     */
    public OkHttpBuilder addInterceptor(Interceptor interceptor) {
        builder.addInterceptor(interceptor);
        return this;
    }

    public OkHttpClient build() {
        return NetworkClientFactory.createClient(builder);
    }
}
