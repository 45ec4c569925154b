/*
 * Builds a configured entry point to a React Native runtime. JsBridgeClientBuilder collects the
 * application, packages, bundle strings, debug flag and timeouts, and build() hands them to the
 * private constructor. The constructor configures a ReactRuntimeEngine builder and passes it,
 * together with the interceptor and request factory, to a JsBridgeConnector, which builds the
 * runtime. Callers then register connector listeners, call start() to connect, and wrap outgoing
 * requests with createRequest(). The timeouts are kept on the client so those requests can read
 * them.
 */
package com.evtedor.rn.runtime.bridge;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.evtedor.rn.runtime.ReactRuntimeEngine;

import java.util.List;

/**
 * client提供给外依赖方法
 * 构造器方法
 */

public class JsBridgeClient {

    private RequestFactory requestFactory;
    private BridgeInterceptor interceptor;
    private JsBridgeConnector connector;
    private long connectTimeout;
    private long readTimeout;

    private JsBridgeClient(JsBridgeClientBuilder builder) {
        // Throws NullPointerException if setRequestFactory or setApplication was never called;
        // packages and the bundle strings are not checked.
        requireNonNull(builder.requestFactory);
        requireNonNull(builder.application);
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        // Only a builder is configured here; the runtime itself is built inside the
        // JsBridgeConnector constructor, after the connector has registered itself as a listener.
        ReactRuntimeEngine.ReactRuntimeEngineBuilder runtimeBuilder = new ReactRuntimeEngine.ReactRuntimeEngineBuilder(
                builder.application);
        //call builder method
        runtimeBuilder.setUseDeveloperSupport(builder.debug);
        runtimeBuilder.setJsBundleFile(builder.bundleName);
        runtimeBuilder.setBundleAssetName(builder.jsBundleUrl);
        runtimeBuilder.setMainModuleName(builder.fallbackUrl);
        runtimeBuilder.addPackages(builder.packages);
        this.requestFactory = builder.requestFactory;
        //当前拦截器能力提供
        if (builder.interceptor == null) {
            interceptor = new DefaultBridgeInterceptor();
        } else {
            interceptor = builder.interceptor;
        }
        connector = new JsBridgeConnector(runtimeBuilder, interceptor, requestFactory);
    }

    /**
     * 创建context无依赖请求类
     */
    public JsRequest createRequest(BaseJSRequest rnRequest) {
        // Each call makes a new JsBridgeRequest bound to this client and the given request.
        return new JsBridgeRequest(this, rnRequest);
    }

    /**
     * 连接Rn，生效多个请求一次生效
     */
    public void start() {
        // May be called from any thread; the connector switches to the main thread, and calls
        // after the first do not restart the runtime.
        connector.connect();
    }

    public void addConnectorListener(JsBridgeConnector.ConnectorListener listener) {
        connector.addListener(listener);
    }

    public ReactRuntimeEngine getRuntime() {
        return connector.getRuntime();
    }

    JsBridgeConnector getConnector() {
        return connector;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void reload() {
        connector.getRuntime().resume();
    }

    private void requireNonNull(Object o) {
        if (o == null) {
            throw new NullPointerException("jsclient build npe");
        }
    }

    public final static class JsBridgeClientBuilder {

        private Application application;
        private List<ReactPackage> packages;
        private RequestFactory requestFactory;
        private BridgeInterceptor interceptor;
        private String jsBundleUrl;
        private String bundleName;
        private String fallbackUrl;
        private boolean debug;
        /**
         * These defaults apply unless overridden; useLongReadTimeout() raises only the read
         * timeout, from 20000 to 90000.
         */
        private long connectTimeout = 6000L;
        private long readTimeout = 20000L;

        public JsBridgeClientBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public JsBridgeClientBuilder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public JsBridgeClientBuilder useLongReadTimeout() {
            readTimeout = 90000L;
            return this;
        }

        public JsBridgeClientBuilder setBundleName(String bundleName) {
            this.bundleName = bundleName;
            return this;
        }

        public JsBridgeClientBuilder setJsBundleUrl(String jsBundleUrl) {
            this.jsBundleUrl = jsBundleUrl;
            return this;
        }

        public JsBridgeClientBuilder setRequestFactory(RequestFactory requestFactory) {
            this.requestFactory = requestFactory;
            return this;
        }

        public JsBridgeClientBuilder setFallbackUrl(String fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
            return this;
        }

        public JsBridgeClientBuilder setPackages(List<ReactPackage> packages) {
            this.packages = packages;
            return this;
        }

        public JsBridgeClient build() {
            return new JsBridgeClient(this);
        }
    }
}
