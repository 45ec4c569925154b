/*
 * Declares the cloud config entry "web_view_config", whose default value turns useInputWrapper on.
 */
package com.evtedor.common_app_lib.serviceimpl.editor;

import androidx.annotation.Keep;

import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

public final class WebViewConfig implements ConfigDesc {

    @Override
    public String getKey() {
        return "web_view_config";
    }

    @Override
    public Object getDefaultValue() {
        return new ConfigValue();
    }

    @Keep
    public static class ConfigValue {
        public boolean useInputWrapper = true;
    }
}
