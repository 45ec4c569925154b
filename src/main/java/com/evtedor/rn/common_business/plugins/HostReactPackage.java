/*
 * Registers the host's native modules with React Native. createNativeModules builds five modules:
 * the stored HostDependencies goes to the two that read host data, and the other three get only
 * the context. createViewManagers returns an empty list unless its MossProxy check passes.
 */
package com.evtedor.rn.common_business.plugins;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.evtedor.rn.common_business.HostDependencies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public final class HostReactPackage implements ReactPackage {
    public static IMoss quickRedirect;
    private HostDependencies dependence;

    public HostReactPackage(HostDependencies dependencies) {
        this.dependence = dependencies;
    }

    @Override
    public final @Nonnull
    List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // When this check passes, the MossProxy.aD result replaces the whole list built below.
        if (MossProxy.iS(new Object[]{reactContext}, this, quickRedirect, false, 8272, new Class[]{ReactApplicationContext.class}, List.class)) {
            return (List) MossProxy.aD(new Object[]{reactContext}, this, quickRedirect, false, 8272, new Class[]{ReactApplicationContext.class}, List.class);
        }
        // A new list and new module instances are created on every call, held in the order they
        // are added.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new HostAppInfoModule(reactContext, dependence));
        modules.add(new HostSettingInfoModule(reactContext, dependence));
        modules.add(new RnKVStorageModule(reactContext));
        modules.add(new RnConsoleLogModule(reactContext));
        modules.add(new StatusBarModule(reactContext));
        return modules;
    }

    @Override
    public final @Nonnull
    List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // When the check fails, an empty list is returned. Only a passing check yields a list,
        // which is taken from MossProxy.aD.
        if (!MossProxy.iS(new Object[]{reactContext}, this, quickRedirect, false, 8273, new Class[]{ReactApplicationContext.class}, List.class)) {
            return Collections.emptyList();
        }
        return (List) MossProxy.aD(new Object[]{reactContext}, this, quickRedirect, false, 8273, new Class[]{ReactApplicationContext.class}, List.class);
    }
}
