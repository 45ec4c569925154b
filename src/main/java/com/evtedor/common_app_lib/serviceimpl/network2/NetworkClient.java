/*
 * Wraps an OkHttpClient and a Retrofit instance built on it. A client is obtained only through
 * Builder, whose constructor makes an empty client. The setters record proxy use, config and
 * interceptors on that client. build creates the OkHttp client from the shared factory's builder,
 * then creates Retrofit with Gson conversion and an RxJava2 call adapter. getService then turns an
 * API interface into an implementation that sends its calls through that client.
 */
package com.evtedor.common_app_lib.serviceimpl.network2;

import com.bytedance.ee.network.client.NetworkClientFactory;
import com.bytedance.ee.network.client.OkHttpBuilder;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.Gson;
import com.evtedor.app.facade.net.exception.NetworkException;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkClient {

    public static IMoss moss;
    private Retrofit retrofit;

    /**
     * When true, the factory builder's proxy setting is kept. disableProxy switches to a direct
     * connection.
     */
    private boolean useProxy = true;

    /**
     * Milliseconds. build applies it only when it is above 10,000; otherwise the factory builder's
     * timeouts stay.
     */
    private long timeout;

    /**
     * Handed to the OkHttp builder in registration order during build.
     */
    private List<Interceptor> interceptors;

    private NetworkClient() {
        interceptors = new ArrayList<>(4);
    }

    /**
     * Package-visible so NetworkDependenciesModule can hand out the built client. It stays null
     * until build runs.
     */
    OkHttpClient httpClient;

    private NetworkConfig config;

    public static class Builder {

        public static IMoss moss;
        /**
         * build returns this same object, so calling build twice rebuilds it in place.
         */
        private NetworkClient client;

        public Builder() {
            this.client = new NetworkClient();
        }

        /**
         * 禁止使用系统代理。
         */
        public Builder disableProxy() {
            Object[] moss2js = new Object[]{(byte) 0};
            if (MossProxy.iS(moss2js,this,moss,false,7303,new Class[] {Boolean.TYPE},Builder.class)) {
                return (Builder) MossProxy.aD(moss2js,this,moss,false,7303,new Class[] {Boolean.TYPE},Builder.class);
            }

            client.useProxy = false;
            return this;
        }

        public Builder setConfig(NetworkConfig networkConfig) {
            if (MossProxy.iS(new Object[]{networkConfig},this,moss,false,7304,new Class[] {NetworkConfig.class},Builder.class)) {
                return (Builder) MossProxy.aD(new Object[]{networkConfig},this,moss,false,7304,new Class[] {NetworkConfig.class},Builder.class);
            }

            client.config = networkConfig;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            if (MossProxy.iS(new Object[]{interceptor},this,moss,false,7305,new Class[] {Interceptor.class},Builder.class)) {
                return (Builder) MossProxy.aD(new Object[]{interceptor},this,moss,false,7305,new Class[] {Interceptor.class},Builder.class);
            }

            client.interceptors.add(interceptor);
            return this;
        }

        public NetworkClient build() {
            if (MossProxy.iS(new Object[0],this,moss,false,7306,new Class[0],NetworkClient.class)) {
                return (NetworkClient) MossProxy.aD(new Object[0],this,moss,false,7306,new Class[0],NetworkClient.class);
            }

            OkHttpBuilder builder = NetworkClientFactory.getInstance().newBuilder();
            if (client.timeout > 10 * 1000) {
                builder.connectTimeout(client.timeout, TimeUnit.MILLISECONDS);
                builder.readTimeout(client.timeout, TimeUnit.MILLISECONDS);
                builder.writeTimeout(client.timeout, TimeUnit.MILLISECONDS);
            }

            if (!client.useProxy) {
                builder.proxy(Proxy.NO_PROXY);
            }

            // setConfig must be called before build. Without it, build throws NetworkException and
            // returns no client.
            if (client.config == null) {
                throw new NetworkException("NetConfig cannot null");
            }

            if (client.interceptors != null) {
                for (Interceptor interceptor : client.interceptors) {
                    builder.addInterceptor(interceptor);
                }
            }

            client.httpClient = builder.build();
            // The RxJava2 adapter lets interface methods return types such as Flowable, as
            // DocMetaApi does. Gson maps the request and response bodies.
            client.retrofit = new Retrofit.Builder()
                    .baseUrl(client.config.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client.httpClient)
                    .build();
            return client;
        }
    }

    static class NetworkConfig {

        public final String baseUrl;

        NetworkConfig(String baseUrl) {
            this.baseUrl = baseUrl;
        }
    }

    /**
     * 根据接口类创建对应的 Retrofit 服务
     */
    public <T> T getService(final Class<T> clazz) {
        if (MossProxy.iS(new Object[]{clazz},this,moss,false,7302,new Class[] {Class.class},Object.class)) {
            return (T) MossProxy.aD(new Object[]{clazz},this,moss,false,7302,new Class[] {Class.class},Object.class);
        }

        // retrofit is set only by build, so this method works only on a client returned from
        // Builder.build.
        return retrofit.create(clazz);
    }

}
