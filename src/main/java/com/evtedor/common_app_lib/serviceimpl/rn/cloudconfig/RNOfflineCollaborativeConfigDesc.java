/*
 * Describes the cloud config entry keyed "rn_offline_collaborative". Its default value is a new
 * ConfigValue whose enable is false, unless MossProxy answers first.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.cloudconfig;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

public final class RNOfflineCollaborativeConfigDesc implements ConfigDesc<Object> {
    public static IMoss mossHolder;
    
    @Override
    public final String getKey() {
        return "rn_offline_collaborative";
    }

    @Override
    public final Object getDefaultValue() {
        // Ids 5144, asking for an Object, and 5143, asking for a ConfigValue, are checked in that
        // order. The first one for which MossProxy.iS returns true supplies the result from
        // MossProxy.aD.
        if (MossProxy.iS(new Object[0], this, mossHolder, false, 5144, new Class[0], Object.class)) {
            return (Object) MossProxy.aD(new Object[0], this, mossHolder, false, 5144, new Class[0], Object.class);
        }
        if (MossProxy.iS(new Object[0], this, mossHolder, false, 5143, new Class[0], ConfigValue.class)) {
            return (ConfigValue) MossProxy.aD(new Object[0], this, mossHolder, false, 5143, new Class[0], ConfigValue.class);
        }
        return new ConfigValue();
    }

    @Keep
    public static class ConfigValue {
        public boolean enable = false;
    }
}
