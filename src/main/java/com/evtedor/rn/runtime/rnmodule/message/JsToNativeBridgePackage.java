/*
 * Registers JsToNativeBridge with React Native as a lazily created module. The two channels given
 * to the constructor are stored and handed to each bridge instance. An instance is built only when
 * the Provider's get is called, not when getNativeModules returns the spec list. Module metadata
 * is obtained by reflection on this package.
 */
package com.evtedor.rn.runtime.rnmodule.message;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.evtedor.rn.runtime.channel.JsToNativeChannel;
import com.evtedor.rn.runtime.channel.NativeToJsChannel;

import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

public final class JsToNativeBridgePackage extends LazyReactPackage {

    private JsToNativeChannel messageChannel;

    private NativeToJsChannel bridgeChannel;

    public JsToNativeBridgePackage(JsToNativeChannel messageChannel, NativeToJsChannel bridgeChannel) {
        this.messageChannel = messageChannel;
        this.bridgeChannel = bridgeChannel;
    }

    @Override
    public final List<ModuleSpec> getNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(
                ModuleSpec.nativeModuleSpec(
                        JsToNativeBridge.class,
                        new Provider<NativeModule>() {
                            @Override
                            public NativeModule get() {
                                // Each call to get builds a new bridge that shares the same two
                                // channel objects and the reactContext captured from
                                // getNativeModules.
                                return new JsToNativeBridge(reactContext, messageChannel, bridgeChannel);
                            }
                        }));
    }

    @Override
    public final ReactModuleInfoProvider getReactModuleInfoProvider() {
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }

}
