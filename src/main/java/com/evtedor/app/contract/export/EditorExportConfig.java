/*
 * Declares the "editor_export_config" cloud configuration entry: getKey names it and
 * getDefaultValue supplies a fallback ConfigValue holding two export switches.
 */
package com.evtedor.app.contract.export;

import android.os.Build;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

public final class EditorExportConfig implements ConfigDesc {
    public static IMoss quickRedirect;

    @Override
    public final String getKey() {
        return "editor_export_config";
    }

    @Override
    public final Object getDefaultValue() {
        // When a MossProxy.iS check reports the call redirected through quickRedirect,
        // MossProxy.aD's result replaces the body below; the Object-typed check comes before the
        // ConfigValue-typed one.
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 277, new Class[0], Object.class)) {
            return MossProxy.aD(new Object[0], this, quickRedirect, false, 277, new Class[0], Object.class);
        }
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 276, new Class[0], ConfigValue.class)) {
            return (ConfigValue) MossProxy.aD(new Object[0], this, quickRedirect, false, 276, new Class[0], ConfigValue.class);
        }
        // Without a redirect, each call builds a new ConfigValue, where isEnableTurboPng is true
        // only on API level 22 or higher.
        return new ConfigValue();
    }

    @Keep
    public static class ConfigValue {
        // 是否启用涡轮长图
        public boolean isEnableTurboPng = Build.VERSION.SDK_INT >= 22;

        // 是否启用脑图长图分拼
        public boolean isEnableMindmapPartition = false;
    }

}
