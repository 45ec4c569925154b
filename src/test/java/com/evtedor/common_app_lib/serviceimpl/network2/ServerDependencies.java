/*
 * Supplies the app's dependency module over one NetworkClient that targets the given base URL and
 * adds account headers. The client is built on the first getApi or getHttpClient call and then
 * shared by both, so every API interface and the raw OkHttpClient use the same interceptor and
 * configuration.
 */
package com.evtedor.common_app_lib.serviceimpl.network2;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependenciesModule;
import com.evtedor.app.facade.net.HeaderInterceptor;

import okhttp3.OkHttpClient;

/** The app's network services on the stand-in server's address, with the signed-in account's token header. */
public final class ServerDependencies extends AppDependenciesModule {
    private final String baseUrl;
    private NetworkClient client;

    public ServerDependencies(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Synchronized so that concurrent first calls build only one client. The AccountService is
     * looked up while the client is built, so it must already be registered in ServiceLocator by
     * then.
     */
    private synchronized NetworkClient client() {
        if (client == null) {
            client = new NetworkClient.Builder()
                    .addInterceptor(new HeaderInterceptor(null, ServiceLocator.getService(AccountService.class), null, null))
                    .setConfig(new NetworkClient.NetworkConfig(baseUrl))
                    .build();
        }
        return client;
    }

    @Override
    public <T> T getApi(Class<T> apiClass) {
        return client().getService(apiClass);
    }

    @Override
    public void setApplication(android.app.Application application) {
    }

    @Override
    public EnvConfig getEnvConfig() {
        return null;
    }

    @Override
    public OkHttpClient getHttpClient() {
        return client().httpClient;
    }
}
