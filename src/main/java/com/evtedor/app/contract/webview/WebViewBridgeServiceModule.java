/*
 * Base for the module that offers WebViewBridgeService as a LocalService2. It declares that single
 * service, no dependencies and an empty init, and leaves the bridge methods to subclasses. Each
 * instance builds its own ServiceLocator and wraps it in a private ServiceContainer.
 */
package com.evtedor.app.contract.webview;

import android.app.Application;

import com.bytedance.ee.bear.service.DocMetaBatch;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalService2;

public abstract class WebViewBridgeServiceModule implements LocalService2, DocMetaBatch, WebViewBridgeService {

    private ServiceContainer serviceContainer;

    public WebViewBridgeServiceModule() {
        ServiceLocator serviceLocator = new ServiceLocator();
        serviceContainer = new ServiceContainer(serviceLocator);
    }
    @Override
    public final Class<?>[] getProvidedServices() {
        // A fresh array is built on each call.
        return new Class[]{
                WebViewBridgeService .class
        };
    }

    @Override
    public final Class<?>[] getDependencies() {
        return new Class[]{};
    }

    /**
     * Empty and left open for the subclass's startup work.
     */
    @Override
    public void init(Application app) {}
}
