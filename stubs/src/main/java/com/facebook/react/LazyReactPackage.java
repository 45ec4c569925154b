package com.facebook.react;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's LazyReactPackage: modules are described by specs and built from
 * their providers when the instance manager asks for them.
 */
public abstract class LazyReactPackage implements ReactPackage {

    public abstract List<ModuleSpec> getNativeModules(ReactApplicationContext reactContext);

    public abstract ReactModuleInfoProvider getReactModuleInfoProvider();

    /** Reads the {@link ReactModule} name of each spec's class. */
    public static ReactModuleInfoProvider getReactModuleInfoProviderViaReflection(final LazyReactPackage lazyReactPackage) {
        // React Native's version instead loads the generated class named after the package class
        // plus "$$ReactModuleInfoProvider" and fails without it; this one calls getNativeModules
        // with a null context and reads each spec type's ReactModule name.
        return new ReactModuleInfoProvider() {
            @Override
            public Map<String, ReactModuleInfo> getReactModuleInfos() {
                Map<String, ReactModuleInfo> infos = new LinkedHashMap<>();
                for (ModuleSpec spec : lazyReactPackage.getNativeModules(null)) {
                    ReactModule annotation = spec.getType() == null ? null : spec.getType().getAnnotation(ReactModule.class);
                    if (annotation != null) {
                        infos.put(annotation.name(), new ReactModuleInfo(annotation.name(), spec.getType().getName()));
                    }
                }
                return infos;
            }
        };
    }

    @NonNull
    @Override
    public final List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (ModuleSpec spec : getNativeModules(reactContext)) {
            modules.add(spec.getProvider().get());
        }
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
