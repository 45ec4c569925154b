/*
 * Builds the app's NetworkClient during init and exposes it through getApi, getHttpClient and
 * getEnvConfig. init first fetches the info, account and engineering mode services, then registers
 * interceptors. It then picks an environment whose API base URL becomes the Retrofit base URL, and
 * in production mode it turns off the system proxy. The getters read fields set by init, so they
 * depend on init having completed.
 */
package com.evtedor.common_app_lib.serviceimpl.network2;

import android.app.Application;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies.EnvConfig;
import com.evtedor.app.contract.AppDependenciesModule;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.net.HeaderInterceptor;
import com.evtedor.app.facade.net.RequestReplaceHostInterceptor;

import network.extra.core.InterceptorSetup;
import network.extra.core.interceptor.ExtraInterceptor;

import okhttp3.OkHttpClient;

public final class NetworkDependenciesModule extends AppDependenciesModule {

    public static IMoss moss;
    private Application application;
    private NetworkClient networkClient;
    private EnvConfig envConfig;

    private InfoProvideService infoProvideService;
    private AccountService accountService;
    private EnginneringModeService engineeringModeService;

    @Override
    public void setApplication(Application application) {
        this.application = application;
    }

    @Override
    public void init(Application application) {
        if (MossProxy.iS(new Object[]{application},this,moss,false,7299,new Class[] {Application.class},Void.TYPE)) {
            MossProxy.aD(new Object[]{application},this,moss,false,7299,new Class[] {Application.class},Void.TYPE);
            return;
        }
        infoProvideService = getService(InfoProvideService.class);
        accountService = getService(AccountService.class);
        engineeringModeService = getService(EnginneringModeService.class);

        if (MossProxy.iS(new Object[0],this,moss,false,7300,new Class[0],Void.TYPE)) {
            MossProxy.aD(new Object[0],this,moss,false,7300,new Class[0],Void.TYPE);
            return;
        }
        NetworkClient.Builder builder = new NetworkClient.Builder();

        /*添加拦截器*/
        builder.addInterceptor(new HeaderInterceptor(infoProvideService,
                accountService,
                engineeringModeService,
                getService(ReportService.class)));
        // HeaderInterceptor is registered first. InterceptorSetup.init runs before the
        // ExtraInterceptor is created, and the order of addInterceptor calls sets the interceptor
        // order in the client.
        InterceptorSetup.init();
        builder.addInterceptor(new ExtraInterceptor());
        // As for the SDKs' client (FacadeManager.initNetwork): with host replacement on, the hosts
        // that cloud config names are swapped for its replacements.
        if (infoProvideService.isHostReplaceEnabled()) {
            builder.addInterceptor(new RequestReplaceHostInterceptor(getService(AppCloudConfigService.class)));
        }

        // Standard edition with env 0 uses Prod and with env 1 uses Test. Non-standard edition
        // with env 1 uses BizTest. Every other case uses PrimaryProdEnv, including non-standard with env
        // 0 and any other env value.
        int env = engineeringModeService.getEnv();
        if (infoProvideService.isStandardEdition() && env == 0) {
            envConfig = new EnvConfig.ProdEnv();
        } else if (infoProvideService.isStandardEdition() && env == 1) {
            envConfig = new EnvConfig.TestEnv();
        } else if (!infoProvideService.isStandardEdition() && env == 1) {
            envConfig = new EnvConfig.BizTestEnv();
        } else {
            envConfig = new EnvConfig.PrimaryProdEnv();
        }
        // This choice depends on the global work mode, not on envConfig, so a Test env in
        // production mode also bypasses the proxy.
        if (EnginneringModeService.WorkModeHolder.isProductionMode()) {
            /*只有生产环境才能disable系统代理*/
            builder.disableProxy();
        }

        // envConfig must be set before this line, because its API base URL becomes the Retrofit
        // base URL for every getApi service.
        builder.setConfig(new NetworkClient.NetworkConfig(envConfig.getApiBaseUrl()));

        // build throws NetworkException only when the config is missing, and the line above
        // supplies it.
        networkClient = builder.build();
    }

    @Override
    public Class<?>[] getDependencies() {
        // Services that init fetches, each of which must be ready before init runs.
        return new Class[]{InfoProvideService.class,
                AccountService.class, EnginneringModeService.class, ReportService.class};
    }

    @Override
    public <T> T getApi(final Class<T> clazz) {
        if (MossProxy.iS(new Object[]{clazz},this,moss,false,7301,new Class[] {Class.class},Object.class)) {
            return (T) MossProxy.aD(new Object[]{clazz},this,moss,false,7301,new Class[] {Class.class},Object.class);
        }

        // Each call creates a Retrofit implementation of clazz, such as DocMetaApi, bound to the
        // client's base URL and interceptors.
        return networkClient.getService(clazz);
    }

    @Override
    public EnvConfig getEnvConfig() {
        return envConfig;
    }

    @Override
    public OkHttpClient getHttpClient() {
        // Returns the same OkHttpClient that Retrofit uses, so requests made with it pass through
        // the same interceptors and proxy setting.
        return networkClient.httpClient;
    }
}
