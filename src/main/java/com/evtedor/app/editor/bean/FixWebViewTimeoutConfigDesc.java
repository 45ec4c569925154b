/*
 * Describes one cloud config entry: getKey names the entry, and getDefaultValue supplies the
 * fallback object, a FixWebViewTimeoutConfig whose only flag starts enabled.
 */
package com.evtedor.app.editor.bean;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

public final class FixWebViewTimeoutConfigDesc implements ConfigDesc {
    public static IMoss mossHandle;

    @Override
    public Object getDefaultValue() {
        // Two redirect checks run in turn, the first typed as Object and the second as
        // FixWebViewTimeoutConfig; when MossProxy.iS returns true, the result of MossProxy.aD is
        // returned instead of the default built below.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 662, new Class[0], Object.class)) {
            return MossProxy.aD(new Object[0], this, mossHandle, false, 662, new Class[0], Object.class);
        }
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 661, new Class[0], FixWebViewTimeoutConfig.class)) {
            return (FixWebViewTimeoutConfig) MossProxy.aD(new Object[0], this, mossHandle, false, 661, new Class[0], FixWebViewTimeoutConfig.class);
        }
        // Without a redirect, each call builds a new instance, so callers do not share one default
        // object.
        return new FixWebViewTimeoutConfig();
    }

    @Override
    public String getKey() {
        return "android_godzilla_fix_config";
    }

    @Keep
    public static class FixWebViewTimeoutConfig {

        /**
         * 是否开启 WebView 超时异常修复
         */
        public boolean enableFixWebViewTimeoutException = true;
    }
}
