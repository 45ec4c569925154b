/*
 * Sets up the application process in two phases. attachBaseContext picks the engineering work mode
 * and starts APM before the superclass attach. onCreate runs the superclass, then each module
 * Application, then the facade's main-process business. initBase puts the app-info delegate into
 * AppInfoHolder, where AppInfoService reads it. Every overridden method first checks MossProxy.iS
 * with its own id; when that is true, the call goes to MossProxy.aD and the normal body is
 * skipped.
 */
package com.prirerel.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ee.bear.service.ContractProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.facade.FacadeManager;
import com.evtedor.app.facade.common.BaseApplication;
import com.evtedor.app.facade.common2.AppInfoHolder;
import com.evtedor.common_app_lib.CommonApplication;
import com.prirerel.app.appinfo.TransnoAppInfo;
import com.prirerel.app.config.AppServiceProvider;
import com.prirerel.app.analytic.SlardarWrapper;
import com.prirerel.app.config.ModuleApplicationProvider;

public final class MainApplication extends CommonApplication {

    /**
     * Passed to MossProxy for this class's ids 9202 to 9206; the work-mode step uses
     * CommonApplication.mossHandler instead.
     */
    public static IMoss mossHandler;

    @Override
    public final void attachBaseContext(Context base) {
        // When id 9202 is taken, the whole method is replaced by the MossProxy.aD call, including
        // APM start and the superclass attach.
        if (MossProxy.iS(new Object[]{base}, this, mossHandler, false, 9202, new Class[]{Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{base}, this, mossHandler, false, 9202, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        boolean isInternal;
        if (MossProxy.iS(new Object[0], this, mossHandler, false, 9205, new Class[0], Boolean.TYPE)) {
            isInternal = ((Boolean) MossProxy.aD(new Object[0], this, mossHandler, false, 9205, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            // This compares two distinct literals, so it yields false and leads to work mode 0,
            // unless the id 9205 branch above supplied a value.
            isInternal = TextUtils.equals("production", "internal");
        }
        // internal 渠道使用工作模式 1，其余使用 0
        if (MossProxy.iS(new Object[]{(byte) (isInternal ? 1 : 0)}, this, CommonApplication.mossHandler, false, 6256, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{(byte) (isInternal ? 1 : 0)}, this, CommonApplication.mossHandler, false, 6256, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isInternal) {
            EnginneringModeService.WorkModeHolder.setWorkMode(1);
        } else {
            EnginneringModeService.WorkModeHolder.setWorkMode(0);
        }
        // APM is set up with the raw base context before super.attachBaseContext runs.
        SlardarWrapper.initApm(base);
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate() {
        if (MossProxy.iS(new Object[0], this, mossHandler, false, 9203, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandler, false, 9203, new Class[0], Void.TYPE);
            return;
        }
        super.onCreate();
        // The modules' applications (ModuleApplicationProvider) start on this one's context.
        for (Application module : new ModuleApplicationProvider().provideApplications()) {
            ((BaseApplication) module).attachBaseContext(this);
            module.onCreate();
        }
        FacadeManager.getInstance().initMainProcessBusiness();
    }

    @Override
    public final ContractProvider getAppConfig() {
        // Unless id 9204 is taken, each call builds a new AppServiceProvider bound to this
        // application.
        return MossProxy.iS(new Object[0], this, mossHandler, false, 9204, new Class[0], ContractProvider.class) ? (ContractProvider) MossProxy.aD(new Object[0], this, mossHandler, false, 9204, new Class[0], ContractProvider.class) : new AppServiceProvider(this);
    }

    @Override
    public final void initBase(Context applicationContext) {
        if (MossProxy.iS(new Object[]{applicationContext}, this, mossHandler, false, 9206, new Class[]{Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{applicationContext}, this, mossHandler, false, 9206, new Class[]{Context.class}, Void.TYPE);
        } else {
            // AppInfoService's getters read this shared holder.
            AppInfoHolder.instance.setAppInfoDelegate(new TransnoAppInfo(applicationContext));
        }
    }

    // 按方法名分派到父类实现
    private Object proxySuper7dce(String methodName, Object[] args) {
        // Only the name's hash is compared: one value reaches super.attachBaseContext, the other
        // reaches super.onCreate, and any other name returns null without a call; a different name
        // with an equal hash would take the same branch.
        int hashCode = methodName.hashCode();
        if (hashCode != -987637443) {
            if (hashCode != 434056888) {
                return null;
            }
            super.onCreate();
            return null;
        }
        // args must hold a Context at index 0; an empty array throws
        // ArrayIndexOutOfBoundsException and another type throws ClassCastException.
        super.attachBaseContext((Context) args[0]);
        return null;
    }
}
