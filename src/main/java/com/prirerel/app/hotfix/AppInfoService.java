/*
 * Answers app-identity queries from AppInfoHolder.instance, which MainApplication.initBase fills
 * with a TransnoAppInfo delegate. Each of the six getters first checks MossProxy.iS with its own
 * id, 9248 through 9253. When that is true, the getter returns MossProxy.aD's value instead of
 * asking the holder.
 */
package com.prirerel.app.hotfix;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.facade.common2.AppInfoHolder;
import com.evtedor.common_app_lib.serviceimpl.AppServiceBase;

public final class AppInfoService extends AppServiceBase {

    public static IMoss mossHandler;

    @Override
    public final String getAppId() {
        return MossProxy.iS(new Object[0], this, mossHandler, false, 9248, new Class[0], String.class) ? (String) MossProxy.aD(new Object[0], this, mossHandler, false, 9248, new Class[0], String.class) : AppInfoHolder.instance.getAppId();
    }

    @Override
    public final int getVersionCode() {
        // The MossProxy.aD result is unboxed, so a null value there throws NullPointerException;
        // isDebug and getEnvironmentType do the same.
        return MossProxy.iS(new Object[0], this, mossHandler, false, 9249, new Class[0], Integer.TYPE) ? ((Integer) MossProxy.aD(new Object[0], this, mossHandler, false, 9249, new Class[0], Integer.TYPE)).intValue() : AppInfoHolder.instance.getVersionCode();
    }

    @Override
    public final boolean isDebug() {
        return MossProxy.iS(new Object[0], this, mossHandler, false, 9250, new Class[0], Boolean.TYPE) ? ((Boolean) MossProxy.aD(new Object[0], this, mossHandler, false, 9250, new Class[0], Boolean.TYPE)).booleanValue() : AppInfoHolder.instance.isDebug();
    }

    @Override
    public final int getEnvironmentType() {
        return MossProxy.iS(new Object[0], this, mossHandler, false, 9251, new Class[0], Integer.TYPE) ? ((Integer) MossProxy.aD(new Object[0], this, mossHandler, false, 9251, new Class[0], Integer.TYPE)).intValue() : AppInfoHolder.instance.getEnvironmentType();
    }

    @Override
    public final String getToken() {
        // The token is returned as the holder gives it, with no caching in this class.
        return MossProxy.iS(new Object[0], this, mossHandler, false, 9252, new Class[0], String.class) ? (String) MossProxy.aD(new Object[0], this, mossHandler, false, 9252, new Class[0], String.class) : AppInfoHolder.instance.getToken();
    }

    @Override
    public final String getPackageName() {
        return MossProxy.iS(new Object[0], this, mossHandler, false, 9253, new Class[0], String.class) ? (String) MossProxy.aD(new Object[0], this, mossHandler, false, 9253, new Class[0], String.class) : AppInfoHolder.instance.getPackageName();
    }
}
