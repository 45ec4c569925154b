/*
 * Supplies the overseas React Native packages through ModulePackageProvider as an immutable
 * single-element list that holds a new OverseaReactPackage on each call.
 */
package com.evtedor.rn.oversea_business.plugins;

import com.facebook.react.ReactPackage;
import com.evtedor.rn.common_business.plugins.ModulePackageProvider;

import java.util.Collections;
import java.util.List;

/**
 * @Description 海外版包插件提供者
 */

public final class OverseaPluginProvider implements ModulePackageProvider {

    @Override
    public final List<ReactPackage> getReactPackages() {
        return Collections.<ReactPackage>singletonList(new OverseaReactPackage());
    }
}
