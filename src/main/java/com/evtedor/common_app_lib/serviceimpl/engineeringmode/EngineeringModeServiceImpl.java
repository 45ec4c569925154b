/*
 * Keeps engineering-mode settings (environment, network parameters, proxy values, log flags and an
 * editor config as JSON) in one named settings store, and shows an environment switch on activity
 * screens. Reads return a default and writes are refused while the work mode reports production.
 * init must run before any other method, since it resolves the account, info and route services
 * and the application context that the rest use. Outside production it also registers itself for
 * activity lifecycle events, and only onActivityCreated acts on them.
 */
package com.evtedor.common_app_lib.serviceimpl.engineeringmode;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.evtedor.android.debug.EngineeringModeHelper;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EngineeringModeServiceModule;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.EnginneringModeService.EngineeringConfig;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.util.DebugUtil;
import com.evtedor.app.util.flags.AppSettingsManager;

/**
 * 工程模式，用于切换线上线下环境，提供调试信息
 */
public final class EngineeringModeServiceImpl extends EngineeringModeServiceModule implements Application.ActivityLifecycleCallbacks {

    /**
     * One store backs every setting, so network parameters and proxy values, which both use
     * caller-supplied keys, share a single key namespace.
     */
    private AppSettingsManager settingsStore = new AppSettingsManager("enginnering_mode_settings");
    private EngineeringModeHelper debugTool;

    private AccountService accountService;
    private RouteService routeService;

    private InfoProvideService infoProvideService;
    private Context appContext;

    @Override
    public void init(Application app) {
        infoProvideService = getService(InfoProvideService.class);
        accountService = getService(AccountService.class);
        routeService = getService(RouteService.class);
        appContext = app.getApplicationContext();
        debugTool = new EngineeringModeHelper(this, accountService);
        // Callbacks are registered only outside production, so in production onActivityCreated is
        // never called.
        if (!EnginneringModeService.WorkModeHolder.isProductionMode()) {
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public int getEnv() {
        // Production always reports 0, whatever is stored; otherwise an unset value reads as 1.
        if (EnginneringModeService.WorkModeHolder.isProductionMode()) {
            return 0;
        }
        return settingsStore.getValue("enginnering_mode_env_key", 1);
    }

    @Override
    public boolean isEnvironment(int environment) {
        // This writes the environment and returns true only when it differs from the current one
        // and production is off. For example, with current 1, passing 1 returns false without
        // writing, and passing 2 stores 2 and returns true.
        if (environment == getEnv() || EnginneringModeService.WorkModeHolder.isProductionMode()) {
            return false;
        }
        settingsStore.putValue("enginnering_mode_env_key", environment);
        return true;
    }

    @Override
    public boolean isEngineeringMode() {
        String channel = infoProvideService.getChannel();
        // Only the channels "debug" and "inhouse" count, and a null channel yields false because
        // equals is called on the literal.
        return "debug".equals(channel) || "inhouse".equals(channel);
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class[]{AccountService.class, InfoProvideService.class, RouteService.class};
    }

    @Override
    public boolean setNetParam(@EnginneringModeService.NetParamKey String key, String value) {
        String orgValue = getNetParam(key);
        // orgValue is never null, since both branches of getNetParam give a string defaulting to
        // "". True means the stored value actually changed.
        if (orgValue.equals(value) || EnginneringModeService.WorkModeHolder.isProductionMode()) {
            return false;
        }
        settingsStore.putValue(key, value);
        return true;
    }

    @Override
    public String getNetParam(String key) {
        if (EnginneringModeService.WorkModeHolder.isProductionMode()) {
            return "";
        }
        return settingsStore.getValue(key, "");
    }

    @Override
    public void resetEngineering() {
        // FLAG_ACTIVITY_NEW_TASK lets the debug screen start without an Activity context.
        routeService.newPostCard("/debug/activity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigate();
    }

    @Override
    public String getProxyValue(String key) {
        if (EnginneringModeService.WorkModeHolder.isProductionMode()) {
            return "";
        }
        return settingsStore.getValue(key, "");
    }

    @Override
    public boolean setProxyValue(String key, String value) {
        String orgValue = getProxyValue(key);
        if (orgValue.equals(value) || EnginneringModeService.WorkModeHolder.isProductionMode()) {
            return false;
        }
        String setValue = value;
        if (!TextUtils.isEmpty(value) && !value.startsWith("http")) {
            setValue = "http://" + value;
        }
        settingsStore.putValue(key, setValue);
        return true;
    }

    @Override
    public boolean isDebugEnabled() {
        // When unset, the default is the inverse of whether the app is debuggable, so a debuggable
        // build reads false.
        return settingsStore.getValue("enginnering_mode_applog_key", !DebugUtil.isDebuggable(appContext));
    }

    @Override
    public void setDebugEnabled(boolean enable) {
        settingsStore.putValue("enginnering_mode_applog_key", enable);
    }

    @Override
    public void setLogEnabled(boolean enable) {
        settingsStore.putValue("enginnering_mode_applog_verify_key", enable);
    }

    @Override
    public boolean isLogEnabled() {
        return settingsStore.getValue("enginnering_mode_applog_verify_key", false);
    }

    @Override
    public void setEngineeringConfig(@NonNull EngineeringConfig config) {
        String configJsonString = new Gson().toJson(config);
        settingsStore.putValue("enginnering_mode_editor_res_key", configJsonString);
    }

    @Override
    public EngineeringConfig getEngineeringConfig() {
        String engineeringConfig = settingsStore.getValue("enginnering_mode_editor_res_key", "");
        EngineeringConfig config = null;
        // The stored JSON is used only in engineering mode. If nothing is stored, the channel
        // doesn't qualify, or parsing yields null, a new default config is returned instead, so
        // callers never get null.
        if (!TextUtils.isEmpty(engineeringConfig) && isEngineeringMode()) {
            config = new Gson().fromJson(engineeringConfig, EngineeringConfig.class);
        }
        if (config == null) {
            config = new EngineeringConfig();
        }
        return config;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // 检查是否需要显示线上线下切换按钮
        boolean showEnvSwitch;

        Intent intent = activity.getIntent();
        if (intent != null) {
            // The explicit extra decides first. The fallbacks below apply only to non-release
            // builds with no logged-in user.
            showEnvSwitch = intent.getBooleanExtra("show_env_switch", false);

            if (!showEnvSwitch
                    && !infoProvideService.isReleaseBuild()
                    && !accountService.isLogin()) {
                // A launcher entry always shows the switch. Otherwise the flag is read from
                // routeParams nested inside the route bundle, and stays false if either bundle is
                // missing.
                if (intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                    showEnvSwitch = true;
                } else {
                    Bundle routeBundle = intent.getBundleExtra("route_bundle_key");
                    if (routeBundle != null) {
                        Bundle routerParams = routeBundle.getBundle("routeParams");
                        if (routerParams != null) {
                            showEnvSwitch = routerParams.getBoolean("show_env_switch", false);
                        }
                    }
                }
            }
        } else {
            showEnvSwitch = false;
        }

        if (showEnvSwitch) {
            if (!EnginneringModeService.WorkModeHolder.isProductionMode()) {
                // Posting to the decor view delays the display until the view's queue runs, so the
                // window token can be checked first.
                activity.getWindow().getDecorView().post(() -> showEnvSwitch(activity));
            }
        }
    }

    private void showEnvSwitch(Activity activity) {
        IBinder binder = activity.getWindow().getDecorView().getWindowToken();
        // The token is null before the window is attached, so the switch is shown only on an
        // attached, live window.
        if (binder != null && binder.isBinderAlive()) {
            debugTool.show(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
