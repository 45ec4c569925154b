/*
 * Base fragment that lazily owns a ServiceContainer and takes part in back-press handling.
 * onCreate and findService both go through ensureServiceContainer, so unless diverted the
 * container exists once either has run. consumeBackPress walks child fragments newest-first and
 * recurses through those that are BackPressInterceptors, which is how BaseActivity reaches nested
 * fragments. Each method can be diverted whole through MossProxy.
 */
package com.evtedor.app.facade.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

import java.util.List;

public abstract class BaseFragment extends Fragment implements BackPressInterceptor {
    public static IMoss mossRedirect;

    /**
     * Null until onCreate or findService creates it; getServiceContainer returns null before then.
     */
    private ServiceContainer services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossRedirect, false, 2055, new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossRedirect, false, 2055, new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onCreate(savedInstanceState);
        ensureServiceContainer();
    }

    @Override
    public void onDestroy() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2056, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 2056, new Class[0], void.class);
            return;
        }
        super.onDestroy();
    }

    public final <T> T findService(Class<T> serviceClass) {
        if (MossProxy.iS(new Object[]{serviceClass}, this, mossRedirect, false, 2057, new Class[]{Class.class}, Object.class)) {
            return (T) MossProxy.aD(new Object[]{serviceClass}, this, mossRedirect, false, 2057, new Class[]{Class.class}, Object.class);
        }
        // The container is created if absent, but the lookup itself goes through the static
        // ServiceLocator.getService, not this container.
        ensureServiceContainer();
        return ServiceLocator.getService(serviceClass);
    }

    public final ServiceContainer getServiceContainer() {
        return services;
    }

    private ServiceContainer ensureServiceContainer() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2058, new Class[0], ServiceContainer.class)) {
            return (ServiceContainer) MossProxy.aD(new Object[0], this, mossRedirect, false, 2058, new Class[0],
                    ServiceContainer.class);
        }
        // Created at most once per fragment; later calls return the same instance.
        if (services == null) {
            ServiceLocator serviceCache = new ServiceLocator();
            services = new ServiceContainer(serviceCache);
        }
        return services;
    }

    @Override
    public boolean consumeBackPress() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2059, new Class[0], boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[0], this, mossRedirect, false, 2059, new Class[0], boolean.class);
        }
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        // Children are asked from the last index back, and a child BaseFragment repeats this over
        // its own children, giving a depth-first search. With no children, or none consuming, the
        // result is false; a subclass overrides this to consume the press itself.
        for (int i = childFragments.size() - 1; i >= 0; i--) {
            Fragment childFragment = childFragments.get(i);
            if (childFragment instanceof BackPressInterceptor) {
                if (((BackPressInterceptor) childFragment).consumeBackPress()) {
                    AppLogger.logWarning("BaseFragment", "Back press consumed by :" + childFragment);
                    return true;
                }
            }
        }
        return false;
    }

    // 供补丁按方法签名的hash调用父类实现
    private Object proxySuper0742(String s, Object[] os) {
        // Two known hashes map to super.onDestroy and super.onCreate; any other string calls
        // nothing and returns null.
        int hashCode = s.hashCode();
        if (hashCode != -1965464390) {
            if (hashCode != -151319751) {
                return null;
            }
            super.onCreate((Bundle) os[0]);
            return null;
        }
        super.onDestroy();
        return null;
    }
}
