package com.bytedance.ee.network.client;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the network channel SDK's client builder (not served): the called members, each
 * handed on to OkHttp's own builder.
 */
public final class OkHttpBuilder {
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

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

    public OkHttpBuilder addInterceptor(Interceptor interceptor) {
        builder.addInterceptor(interceptor);
        return this;
    }

    public OkHttpClient build() {
        return builder.build();
    }
}
