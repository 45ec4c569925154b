/*
 * Registers RouteModule with React Native as a lazily created module and passes it the
 * RouteListener given to the constructor. The Provider builds a RouteModule only when get is
 * called, using the context from getNativeModules. Module metadata comes via reflection.
 */
package com.evtedor.rn.runtime.rnmodule.route;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

public final class RouteModulePackage extends LazyReactPackage {

    private RouteModule.RouteListener routeListener;

    public RouteModulePackage(RouteModule.RouteListener listener) {
        routeListener = listener;
    }

    @Override
    public List<ModuleSpec> getNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(
                ModuleSpec.nativeModuleSpec(
                        RouteModule.class,
                        new Provider<NativeModule>() {
                            @Override
                            public NativeModule get() {
                                // Every module created here shares the same listener object; a
                                // null listener is not refused here and only shows up as a logged
                                // error when route runs.
                                return new RouteModule(reactContext, routeListener);
                            }
                        }));
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }
}
