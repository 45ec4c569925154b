/*
 * Answers AppLog's enabled check: isEnabled returns true only when the application is not
 * debuggable. When MossProxy.iS with id 9308 returns true, it returns the Boolean from
 * MossProxy.aD instead. doInitAppLog installs it through AppLog.setEnabledCheck.
 */
package com.prirerel.app.analytic;

import android.app.Application;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.DebugUtil;

class ProcessCheckCallback implements com.ss.android.common.applog.AppLog.EnabledCheck {
    public static IMoss mossHandle;
    private final Application application;

    ProcessCheckCallback(Application application) {
        this.application = application;
    }

    public boolean isEnabled() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 9308, new Class[0], Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[0], this, mossHandle, false, 9308, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return !DebugUtil.isDebuggable(application);
    }
}
