/*
 * Supplies the overseas React Native business configuration: a plugin provider and the JS main
 * module name "overseaIndex".
 */
package com.evtedor.rn.oversea_business;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.rn.common_business.RNBusinessConfig;
import com.evtedor.rn.common_business.plugins.ModulePackageProvider;
import com.evtedor.rn.oversea_business.plugins.OverseaPluginProvider;

public class OverSeaRNConfig implements RNBusinessConfig {
    public static IMoss changeQuickRedirect;

    @Override
    public ModulePackageProvider getPluginProvider() {
        // When MossProxy.iS reports a redirect for method index 8382, the redirected result is
        // returned, and no new OverseaPluginProvider is built.
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 8382, new Class[0], ModulePackageProvider.class)) {
            return (ModulePackageProvider) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 8382, new Class[0], ModulePackageProvider.class);
        }
        return new OverseaPluginProvider();
    }

    @Override
    public String getJSMainModuleName() {
        return "overseaIndex";
    }

}
