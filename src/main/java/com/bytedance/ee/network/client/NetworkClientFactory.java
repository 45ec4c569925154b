/*
 * Every client gets the same wiring: an interceptor that adds ComplexConnectPolicy headers to the
 * requests it selects, and one CallEventListener bound to each new call. Callers either take the
 * lazily built shared client or configure their own through newBuilder, whose build comes back to
 * createClient. The channel type is a separate static setting that is only stored and read here.
 */
package com.bytedance.ee.network.client;

import com.bytedance.ee.net.channel.ChannelType;
import com.bytedance.ee.net.connect.ComplexConnectPolicy;
import com.bytedance.ee.net.event.CallEventListener;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Makes the app's OkHttp clients on the network channel: every call is measured and reported
 * through CallbackRegistry, and requests that ComplexConnectPolicy picks carry its headers.
 */
public final class NetworkClientFactory {
    private static final NetworkClientFactory INSTANCE = new NetworkClientFactory();
    private static volatile ChannelType channelType = ChannelType.OkHttpChannel;
    private static volatile OkHttpClient sharedClient;

    private NetworkClientFactory() {
    }

    public static NetworkClientFactory getInstance() {
        return INSTANCE;
    }

    public static void setChannelType(ChannelType type) {
        channelType = type;
    }

    public static ChannelType getChannelType() {
        return channelType;
    }

    public OkHttpBuilder newBuilder() {
        return new OkHttpBuilder(new OkHttpClient.Builder());
    }

    /** The builder's client with the channel's measurement and complex-connect headers. */
    public static OkHttpClient createClient(OkHttpClient.Builder builder) {
        // One listener per client; it tells calls apart by itself, so all of the client's calls
        // share it.
        CallEventListener listener = new CallEventListener();
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            // header() replaces any existing value of the same name, so the policy's headers
            // override the caller's.
            if (ComplexConnectPolicy.shouldUseComplexConnect(request)) {
                Request.Builder withHeaders = request.newBuilder();
                for (Map.Entry<String, String> header : ComplexConnectPolicy.getHeaders().entrySet()) {
                    withHeaders.header(header.getKey(), header.getValue());
                }
                request = withHeaders.build();
            }
            return chain.proceed(request);
        });
        // The factory runs for every new call and binds it with no delegate, so events are only
        // measured.
        builder.eventListenerFactory(call -> {
            listener.bind(call, null);
            return listener;
        });
        return builder.build();
    }

    /** One shared client for plain requests. */
    public static OkHttpClient getClient() {
        // Double-checked locking on the volatile field builds the client once, even when several
        // threads ask at the same time.
        if (sharedClient == null) {
            synchronized (NetworkClientFactory.class) {
                if (sharedClient == null) {
                    sharedClient = createClient(new OkHttpClient.Builder());
                }
            }
        }
        return sharedClient;
    }

    public static OkHttpClient getOkHttpClient() {
        return getClient();
    }
}
