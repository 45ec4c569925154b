/*
 * Exposes AppDependencies as a service that ServiceLocator can register, backed by a prebuilt
 * NetworkClient and the base URL that client targets. on() builds one header object that answers
 * getToken with the given token, passes it through HeaderInterceptor, and points the client at the
 * StandInServer's base URL. offline() builds a client with no interceptor that points at a local
 * loopback address. The same URL string also feeds getEnvConfig, so the API, web and host values
 * always match the client's target.
 */
package com.evtedor.common_app_lib.serviceimpl.network2;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.HeaderInterceptor;
import com.prirerel.server.StandInServer;

import java.util.Map;

import okhttp3.OkHttpClient;

/** The network contract over the app's own client, on the stand-in server and signed in with a token. */
public final class ServerNet implements AppDependencies, ServiceComponent, BaseService {
    /** A network contract that no job in the test reaches. */
    public static BaseService offline() {
        return new ServerNet(new NetworkClient.Builder().setConfig(new NetworkClient.NetworkConfig("http://127.0.0.1:9/")).build(),
                "http://127.0.0.1:9/");
    }

    public static BaseService on(StandInServer server, String token) {
        // One proxy object implements all four contracts, so the interceptor can take it in each
        // role. Only getToken is given an answer in the map.
        Object headers = TestServices.plain(Map.of("getToken", token), InfoProvideService.class, AccountService.class,
                EnginneringModeService.class, ReportService.class);
        NetworkClient client = new NetworkClient.Builder()
                .addInterceptor(new HeaderInterceptor((InfoProvideService) headers, (AccountService) headers,
                        (EnginneringModeService) headers, (ReportService) headers))
                .setConfig(new NetworkClient.NetworkConfig(server.baseUrl()))
                .build();
        return new ServerNet(client, server.baseUrl());
    }


    private final NetworkClient client;
    private final String base;

    ServerNet(NetworkClient client, String base) {
        this.client = client;
        this.base = base;
    }

    @Override
    public <T> T getApi(Class<T> apiClass) {
        return client.getService(apiClass);
    }

    @Override
    public void setApplication(Application application) {
    }

    /** The environment of the client's base url (what web settings read as hosts). */
    @Override
    public EnvConfig getEnvConfig() {
        return new EnvConfig() {
            @Override public String getApiBaseUrl() { return base; }
            @Override public String getWebBaseUrl() { return base; }
            @Override public String getApiHost() { return android.net.Uri.parse(base).getHost(); }
        };
    }

    @Override
    public OkHttpClient getHttpClient() {
        return null;
    }

    @Override
    public Class<?>[] getServiceClasses() {
        // Registers this object under AppDependencies only, so
        // ServiceLocator.getService(AppDependencies.class) returns it. The empty dependency list
        // means no other service has to start first.
        return new Class[]{AppDependencies.class};
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class[0];
    }

    @Override
    public void init(Application application) {
    }
}
