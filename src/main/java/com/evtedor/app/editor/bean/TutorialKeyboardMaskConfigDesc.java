/*
 * Describes the cloud config entry for the tutorial keyboard mask: getKey returns its name, and
 * getDefaultValue returns a TutorialKeyboardMaskConfig whose mask flag starts true.
 */
package com.evtedor.app.editor.bean;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

public final class TutorialKeyboardMaskConfigDesc implements ConfigDesc {
    public static IMoss mossHandle;

    @Override
    public Object getDefaultValue() {
        // The first check redirects with an Object result and the second with a
        // TutorialKeyboardMaskConfig result; whichever MossProxy.iS approves first returns the
        // value from MossProxy.aD.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 667, new Class[0], Object.class)) {
            return MossProxy.aD(new Object[0], this, mossHandle, false, 667, new Class[0], Object.class);
        }
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 666, new Class[0], TutorialKeyboardMaskConfig.class)) {
            return (TutorialKeyboardMaskConfig) MossProxy.aD(new Object[0], this, mossHandle, false, 666, new Class[0], TutorialKeyboardMaskConfig.class);
        }
        // Reached only when neither check redirects; every such call yields a separate object with
        // the flag set to true.
        return new TutorialKeyboardMaskConfig();
    }

    @Override
    public String getKey() {
        return "tutorial_keyboard_mask_config";
    }

    @Keep
    public static class TutorialKeyboardMaskConfig {
        /**
         * 是否在新手引导期间启用遮罩
         */
        public boolean enableMaskInTutorial = true;
    }
}
