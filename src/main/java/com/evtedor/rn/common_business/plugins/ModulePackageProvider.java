/*
 * Supplies a list of React Native packages to whoever registers them.
 */
package com.evtedor.rn.common_business.plugins;

import com.facebook.react.ReactPackage;

import java.util.List;

public interface ModulePackageProvider {

    List<ReactPackage> getReactPackages();
}
