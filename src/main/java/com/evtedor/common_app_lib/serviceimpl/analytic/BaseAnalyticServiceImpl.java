/*
 * Analytics module that, on init, resolves the account, info, connection and engineering-mode
 * services, pushes the current user id, starts the concrete AppLog only in the main process and
 * installs a launch-timing listener. Login changes arrive through an observer that refreshes the
 * user id and profile on the main thread. Generic events pass through reportEvent, which turns a
 * raw Map into a JSONObject for reportEventJson. Subclasses supply setUserId, reportUserProfile,
 * initAppLog and initCloudConfig.
 */
package com.evtedor.common_app_lib.serviceimpl.analytic;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.bytedance.moss.IMoss;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ShellServiceModule;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.util.AbiUtil;
import com.evtedor.app.util.ApkUtils;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.LaunchTracker;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.ProcessUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAnalyticServiceImpl extends ShellServiceModule {

    public static IMoss mossHandle;

    protected InfoProvideService infoProvider;
    protected AccountService accountService;
    protected ConnectionService connectionService;
    protected EnginneringModeService engineeringModeService;
    protected Application application;
    /**
     * Kept in a field so the registered observer instance stays referenced by this module.
     */
    private AccountService.LoginStatusChangeObserver loginStatusObserver;

    /**
     * Services are resolved before anything else because addLoginStatusObserver needs
     * accountService and reportEvent needs engineeringModeService; final keeps this order fixed
     * for subclasses.
     */
    @Override
    public final void init(Application application) {
        this.application = application;

        accountService = getService(AccountService.class);
        infoProvider = getService(InfoProvideService.class);
        connectionService = getService(ConnectionService.class);
        engineeringModeService = getService(EnginneringModeService.class);
        addLoginStatusObserver();

        // An account present at startup gets its id pushed through setUserId; with no account,
        // only the login observer sets it later.
        AccountService.Account account = accountService.getCurrentAccount();
        if (account != null) {
            setUserId(String.valueOf(account.id));
            AccountService.Account.isMubuAnonymUser(infoProvider, account);
        }

        // With a null account, createBundle puts an empty user_id and anonymous into the AppLog
        // parameters.
        if (ProcessUtil.isMainProcess()) {
            AppLogger.logWarning("BaseAnalyticServiceImpl", "init AppLog");
            Bundle params = createBundle(account);
            initAppLog(application, params);
        }

        AppCloudConfigService cloudConfigService = getService(AppCloudConfigService.class);
        initCloudConfig(application, cloudConfigService);
        MainThread2.post(this::reportLaunchTiming);
    }

    public final void destroy(Application application) {
    }

    private void addLoginStatusObserver() {
        // Any state other than 2 is only logged; the user id and profile are not cleared.
        // refreshUserInfo is moved onto the main looper because setUserId and reportUserProfile
        // are marked @UiThread.
        loginStatusObserver = (account, state) -> {
            // 2 为登录状态
            if (state == 2) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    MainThread2.post(() -> refreshUserInfo(account));
                } else {
                    refreshUserInfo(account);
                }
                AppLogger.logWarning("BaseAnalyticServiceImpl", "user is login uid : " + account.id);
            } else {
                AppLogger.logWarning("BaseAnalyticServiceImpl", "user is login_out");
            }
        };
        accountService.addLoginStatusObserver(loginStatusObserver);
    }

    /**
     * Only registers a listener; events are sent later, whenever LaunchTracker calls onReport or
     * onSpanReport.
     */
    private void reportLaunchTiming() {
        LaunchTracker.setReportListener(new LaunchTracker.ReportListener() {
            @Override
            public final void onReport(long costTime, boolean firstLaunch, String pageLocation) {
                Map<String, Object> params = new HashMap<>();
                params.put("cost_time", costTime);
                // Encoded as 1 for a first launch and 2 otherwise, so firstLaunch=false gives
                // first_launch=2.
                params.put("first_launch", firstLaunch ? 1 : 2);
                params.put("page_location", pageLocation);
                // All ABIs the device supports, joined with commas, alongside the ABI this process
                // runs with.
                params.put("support_abi_list", TextUtils.join(",", Build.SUPPORTED_ABIS));
                params.put("current_abi", AbiUtil.getCurrentAbi());
                // The APK signature MD5 is added only when the channel equals debug and the work
                // mode is production.
                if (TextUtils.equals(infoProvider.getAppChannel(), "debug")
                        && EnginneringModeService.WorkModeHolder.isProductionMode()) {
                    params.put("apk_sign", ApkUtils.getApkSignatureMd5(application));
                }
                reportEvent("dev_performance_app_launch", params);
            }

            @Override
            public final void onSpanReport(long costTime, boolean firstLaunch, String module, String task) {
                Map<String, Object> params = new HashMap<>();
                params.put("cost_time", costTime);
                params.put("first_launch", firstLaunch ? 1 : 2);
                params.put("module", module);
                params.put("task", task);
                reportEvent("dev_performance_app_launch_stage", params);
            }
        });

    }

    @Override
    public void reportTrackedEvent(@NonNull String name, @Nullable Map jsonObject) {
    }

    @Override
    public final void reportEvent(@NonNull String name, @Nullable Map paramMap) {
        // Events are forwarded only while isDebugEnabled returns true; otherwise the call returns
        // before any JSON is built.
        if (!engineeringModeService.isDebugEnabled()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        if (paramMap != null) {
            // Raw Map: each key is cast to String, so a non-String key throws ClassCastException,
            // while a JSONException on one entry is logged and only that entry is dropped.
            Set<Map.Entry> set = paramMap.entrySet();
            for (Map.Entry entry : set) {
                try {
                    jsonObject.put((String) entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    AppLogger.logInfo("BaseAnalyticServiceImpl", "native...log...error", e);
                }
            }
        }
        reportEventJson(name, jsonObject);
    }

    @UiThread
    public abstract void setUserId(String id);

    @UiThread
    public abstract void reportUserProfile(@NonNull Bundle paramBundle);

    public abstract void initAppLog(Application application, Bundle params);

    public abstract void initCloudConfig(Application application, AppCloudConfigService cloudConfigService);

    /**
     * 刷新用户信息
     *
     * @param account 用户信息
     */
    private void refreshUserInfo(AccountService.Account account) {
        // The profile is sent before setUserId; account is dereferenced for its id, so a non-null
        // account is required here.
        sendUserInfo(account);
        setUserId(String.valueOf(account.id));
        AccountService.Account.isMubuAnonymUser(infoProvider, account);
    }

    /**
     * 发送用户信息
     *
     * @param account 用户信息
     */
    private void sendUserInfo(AccountService.Account account) {
        Map<String, Object> maps = new HashMap<>();

        // A null account gives an empty user_id, which selects anonymous; an account with id 42
        // gives user_id "42" and login.
        maps.put("user_id", account != null ? String.valueOf(account.id) : "");
        if (!TextUtils.isEmpty((String) maps.get("user_id"))) {
            maps.put("user_is_login", "login");
        } else {
            maps.put("user_is_login", "anonymous");
        }

        sendUserInfo(maps);
    }

    private void sendUserInfo(Map<String, Object> params) {
        Bundle bundle = new Bundle();
        // Only String, Integer, Boolean, Long, Float and Double values are copied; any other type,
        // including null, throws IllegalArgumentException before anything is reported.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (int) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (boolean) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (long) value);
            } else if (value instanceof Float) {
                bundle.putFloat(entry.getKey(), (float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (double) value);
            } else {
                throw new IllegalArgumentException("param is not basic type");
            }
        }

        // The Bundle is built on the calling thread, then reportUserProfile runs on the main
        // looper, posted when the caller is off it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThread2.post(() -> sendUserInfoBundle(bundle));
        } else {
            reportUserProfile(bundle);
        }
    }

    private void sendUserInfoBundle(Bundle bundle) {
        reportUserProfile(bundle);
    }

    /**
     * Fixed device and app fields from infoProvider plus the same user_id and user_is_login pair
     * that sendUserInfo builds.
     */
    private Bundle createBundle(@Nullable AccountService.Account account) {
        Bundle params = new Bundle();
        params.putString("os_name", infoProvider.getOsName());
        params.putString("platform", infoProvider.getPlatform());
        params.putString("device", infoProvider.getDevice());
        params.putString("app_channel", infoProvider.getAppChannel());
        params.putString("app_channel_id", infoProvider.getAppChannelId());
        params.putString("client_version", infoProvider.getClientVersion());

        if (account != null) {
            params.putString("user_id", String.valueOf(account.id));
            params.putString("user_is_login", "login");
        } else {
            params.putString("user_id", "");
            params.putString("user_is_login", "anonymous");
        }
        return params;
    }

}
