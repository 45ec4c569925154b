package com.evtedor.common_app_lib.serviceimpl;

import com.bytedance.ee.network.client.NetworkClientFactory;
import com.prirerel.server.StandInServer;

import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/** Resolves the app's placeholder hosts (*.example) to the server stand-in for the shared client. */
public final class ExampleHosts {
    private ExampleHosts() {
    }

    public static void routeTo(StandInServer server) throws Exception {
        HttpUrl base = HttpUrl.get(server.baseUrl());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (url.host().endsWith(".example")) {
                url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        share(client);
    }

    /** Drops the shared client, so the next test builds its own. */
    public static void reset() throws Exception {
        share(null);
    }

    private static void share(OkHttpClient client) throws Exception {
        Field shared = NetworkClientFactory.class.getDeclaredField("sharedClient");
        shared.setAccessible(true);
        shared.set(null, client);
    }
}
