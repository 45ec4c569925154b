/*
 * Sets up shared application startup. attachBaseContext records the process name, hands the base
 * context to the subclass's initBase, then runs the WebView data fix, the Godzilla setup, the
 * forced English locale and the crash handler, in that order. onCreate runs later and initializes
 * FacadeManager with three things: the Application from getFacadeConfig, the ContractProvider from
 * the subclass's getAppConfig, and a log directory. Subclasses supply initBase and getAppConfig.
 */
package com.evtedor.common_app_lib;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.CallSuper;

import com.bytedance.ee.bear.service.ContractProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.platform.godzilla.Godzilla;
import com.bytedance.platform.godzilla.queuework.QueuedWorkPlugin;
import com.evtedor.android.crash.CrashHandler;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.facade.FacadeManager;
import com.evtedor.app.facade.common.BaseApplication;
import com.evtedor.app.util.LocaleUtils;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.app.util.webview.WebViewDataLockHelper;
import com.evtedor.common_app_lib.config.LogDirProvider;

import java.util.Locale;

public abstract class CommonApplication extends BaseApplication {

    public static IMoss mossHandler;

    @CallSuper
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The process name is read once here; isMainProcess and isSandboxedProcess read it.
        ProcessUtil.setProcessName(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Application.getProcessName() : ProcessUtil.getCurrentProcessName(base));
        initBase(base);
        // isMainProcess depends on the process name set above, so this call must stay after
        // setProcessName.
        WebViewDataLockHelper.fixWebViewData(ProcessUtil.isMainProcess(), this);
        initGodzilla();
        initLocale();
        initCrashCollector();
    }

    /**
     * Runs inside attachBaseContext after the process name is known. It runs before the WebView,
     * Godzilla, locale and crash setup, and before onCreate.
     */
    public abstract void initBase(Context base);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies English after every configuration change, as initLocale does, so the app
        // locale stays English whatever the new configuration carries.
        LocaleUtils.setAppLocale(this, Locale.ENGLISH);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FacadeManager.getInstance().initialize(getFacadeConfig(), getAppConfig(),
                new LogDirProvider(getApplicationContext()).getLogDir());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initGodzilla() {
        Godzilla.Builder builder = new Godzilla.Builder(this);
        builder.addPlugin(new QueuedWorkPlugin());
        builder.addLooperThread("InputConnectionHandlerThread");

        Godzilla.init(builder.build()).start();
    }

    private void initLocale() {
        LocaleUtils.setAppLocale(this, Locale.ENGLISH);
        LocaleService.AbsLocaleProvider.currentLocale = Locale.ENGLISH;
    }

    private void initCrashCollector() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this, EnginneringModeService.WorkModeHolder.isProductionMode());
    }

    public abstract ContractProvider getAppConfig();

    /**
     * Defaults to this application; subclasses may override it to pass a different Application to
     * FacadeManager.
     */
    public Application getFacadeConfig() {
        return this;
    }
}
