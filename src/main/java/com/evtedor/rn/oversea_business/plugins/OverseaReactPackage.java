/*
 * Registers the overseas native modules, AppUpdateModule and AppLogModule, with each React context
 * it is asked about, and contributes no view managers.
 */
package com.evtedor.rn.oversea_business.plugins;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * @Description React Native海外版业务插件
 */
public final class OverseaReactPackage implements ReactPackage {

    @Override
    @Nonnull
    public final List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // A new list and new module instances are built for every context, so modules are not
        // shared between contexts.
        List<NativeModule> list = new ArrayList<>();
        list.add(new AppUpdateModule(reactContext));
        list.add(new AppLogModule(reactContext));
        return list;
    }

    @Override
    @Nonnull
    public final List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // The package adds no native UI components.
        return Collections.emptyList();
    }
}
