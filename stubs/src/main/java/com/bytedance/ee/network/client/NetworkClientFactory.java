package com.bytedance.ee.network.client;

/**
 * Stand-in for the network channel SDK's client factory (not served): it hands out builders of
 * plain OkHttp clients. Only the members the app's code calls.
 */
public final class NetworkClientFactory {
    private static final NetworkClientFactory INSTANCE = new NetworkClientFactory();

    private NetworkClientFactory() {
    }

    public static NetworkClientFactory getInstance() {
        return INSTANCE;
    }

    public OkHttpBuilder newBuilder() {
        return new OkHttpBuilder();
    }
}
