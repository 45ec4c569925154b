/*
 * Implements the analytics service on top of BaseAnalyticServiceImpl and acts as the AppContext
 * that AppLog reads channel, version, aid and app name from. initAppLog runs doInitAppLog, which
 * validates the setup and starts AppLog with appLogConfig, then starts SlardarWrapper and
 * AppsFlyer. The AppsFlyer setup subscribes checkVisitEvents to the connectivity service's
 * app-visible monitor. checkVisitEvents keeps a first-start time and day-two flags in
 * AppSettingsManager and reports visit events through reportTrackedEvent. reportTrackedEvent feeds
 * the base class and, outside debuggable builds, AppsFlyer. observeStatus wraps an upload of the
 * last three days of alog files in a Single.
 */
package com.prirerel.app.analytic;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.apm.AlogUploader;
import com.bytedance.common.utility.HttpClient;
import com.bytedance.platform.godzilla.Godzilla;
import com.bytedance.platform.godzilla.StartType;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.DateUtil;
import com.evtedor.app.util.DebugUtil;
import com.evtedor.app.util.PackageUtil;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.common_app_lib.serviceimpl.analytic.BaseAnalyticServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.analytic.CloudConfigHandler;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.UrlConfig;
import com.ss.android.common.event.EventSender;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据分析服务实现
 *
 */
public final class AnalyticServiceImpl extends BaseAnalyticServiceImpl implements AppContext {
    /**
     * Passed to every MossProxy call in this class: with this as receiver in instance methods, and
     * with null plus a true flag in the static alog helpers.
     */
    public static IMoss mossHandle18;
    /**
     * Created on the first checkVisitEvents call and reused afterwards; checkVisitEvents reads
     * user_start, register_start and the two day-two flags from it.
     */
    private AppSettingsManager preferenceStore;
    /**
     * Assigned in initAppLog just before initAppsFlyerSdk, which dereferences it, so it is null
     * until then.
     */
    private ConnectivityService userStateService;

    /**
     * Filled lazily by getAppName() from the app name, and recomputed for as long as it stays empty.
     */
    private String channelName;
    /**
     * Endpoint set built when the object is constructed; it is private, so only initAppLog passes
     * it on, through doInitAppLog to AppLog.init.
     */
    private final UrlConfig appLogConfig = new UrlConfig(
            new String[]{"https://log-mva.isnssdk.com/service/2/app_log/"},
            new String[]{"https://rtlog-mva.isnssdk.com/service/2/app_log/"},
            new String[]{"https://log-mva.isnssdk.com/service/2/device_register/",
                    "https://log-mva.isnssdk.com/service/2/device_register/"},
            "https://log-mva.isnssdk.com/service/2/app_alert_check/",
            "https://log-mva.isnssdk.com/service/2/log_settings/",
            new String[]{"https://log-mva.isnssdk.com/service/2/app_log/"},
            "https://log-mva.isnssdk.com/service/2/log_settings/", "");

    /**
     * Order matters. doInitAppLog throws IllegalArgumentException on an invalid setup, and then
     * Slardar and AppsFlyer are never started. The connectivity service must also be fetched
     * before initAppsFlyerSdk subscribes to it.
     */
    @Override
    public void initAppLog(Application application, Bundle logParams) {
        // When MossProxy.iS returns true for these arguments and id 9276, the same arguments go to
        // MossProxy.aD and the rest of the method is skipped; most methods below open with the
        // same guard under their own id.
        if (MossProxy.iS(new Object[]{application, logParams}, this, mossHandle18, false, 9276, new Class[]{Application.class, Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{application, logParams}, this, mossHandle18, false, 9276, new Class[]{Application.class, Bundle.class}, Void.TYPE);
            return;
        }
        doInitAppLog(application, logParams, appLogConfig);
        // APM (startReporting) and crash collection with the exception reporter (stopReporting) both
        // start with AppLog, whose device id goes in their headers.
        SlardarWrapper slardar = new SlardarWrapper(infoProvider, accountService, connectionService,
                getService(AppCloudConfigService.class), this);
        slardar.startReporting();
        slardar.stopReporting();

        userStateService = getService(ConnectivityService.class);
        initAppsFlyerSdk(application);

    }

    /**
     * Registers the lifecycle listener before any check, so the listener stays registered even
     * when a later check throws. AppLog.init runs only after the HTTP client, channel, package
     * name and version have all passed.
     */
    private void doInitAppLog(Application application, Bundle logParams, UrlConfig logConfig) {
        if (MossProxy.iS(new Object[]{application, logParams, logConfig}, this, mossHandle18, false, 9277, new Class[]{Application.class, Bundle.class, UrlConfig.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{application, logParams, logConfig}, this, mossHandle18, false, 9277, new Class[]{Application.class, Bundle.class, UrlConfig.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("AnalyticServiceImpl", "doInitAppLog");
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        // Fails fast while the SDKs' HTTP client is still the default one. The message says the
        // network client must be set before this call.
        if (HttpClient.isDefault()) {
            throw new IllegalArgumentException("net work client is not set");
        }
        AppLog.setAppContext(this);
        // A null logParams is accepted and only skips the extra headers.
        if (logParams != null) {
            AppLog.addCustomHeaders(logParams);
        }
        // AppLog consults ProcessCheckCallback, which answers false for a debuggable application.
        AppLog.setEnabledCheck(new ProcessCheckCallback(application));
        // Channel and version both come from this app context, and an empty value from either
        // aborts initialisation. The package name is only checked, not stored here.
        if (TextUtils.isEmpty(getChannel())) {
            throw new IllegalArgumentException("channel in appContext can not be empty");
        }
        if (TextUtils.isEmpty(application.getPackageName())) {
            throw new IllegalArgumentException("packageName from context can not be empty");
        }
        // getVersion returns infoProvider's version name, so an empty version name there stops
        // initialisation at this point.
        if (TextUtils.isEmpty(getVersion())) {
            throw new IllegalArgumentException("getVersion from appContext can not be empty");
        }
        AppLog.init(application, true, logConfig);
    }

    /**
     * Must run after userStateService is set, because its last step subscribes to that service's
     * monitor.
     */
    private void initAppsFlyerSdk(Application application) {
        if (MossProxy.iS(new Object[]{application}, this, mossHandle18, false, 9281, new Class[]{Application.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{application}, this, mossHandle18, false, 9281, new Class[]{Application.class}, Void.TYPE);
            return;
        }
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", new AttributionListener(), application.getApplicationContext());
        AppsFlyerLib.getInstance().setAndroidIdData(Settings.System.getString(application.getContentResolver(), "android_id"));
        AppsFlyerLib.getInstance().startTracking(application);
        // Each Boolean the app-visible monitor emits is passed on to checkVisitEvents.
        userStateService.getAppVisibleMonitor().subscribe(isNetworkAvailable -> checkVisitEvents(isNetworkAvailable));
    }

    /**
     * Builds a CloudConfigHandler from the shared services and this object, runs prepare and then
     * start on it, and finally starts Godzilla with REGISTER_EXCEPTION.
     */
    @Override
    public void initCloudConfig(Application application, AppCloudConfigService appCloudConfigService) {
        if (MossProxy.iS(new Object[]{application, appCloudConfigService}, this, mossHandle18, false, 9278, new Class[]{Application.class, AppCloudConfigService.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{application, appCloudConfigService}, this, mossHandle18, false, 9278, new Class[]{Application.class, AppCloudConfigService.class}, Void.TYPE);
            return;
        }
        CloudConfigHandler configHandler = new CloudConfigHandler(infoProvider, accountService, engineeringModeService, appCloudConfigService, this);
        // The handler's own guard with id 6525 ends the whole method when it returns true, so
        // Godzilla is not started in that case.
        if (MossProxy.iS(new Object[0], configHandler, CloudConfigHandler.mossHandle, false, 6525, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], configHandler, CloudConfigHandler.mossHandle, false, 6525, new Class[0], Void.TYPE);
            return;
        }
        // Guard 6526 replaces only the prepare and start pair; Godzilla still starts afterwards
        // either way.
        if (MossProxy.iS(new Object[0], configHandler, CloudConfigHandler.mossHandle, false, 6526, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], configHandler, CloudConfigHandler.mossHandle, false, 6526, new Class[0], Void.TYPE);
        } else {
            configHandler.prepare();
            configHandler.start();
        }

        Godzilla.getInstance().start(StartType.REGISTER_EXCEPTION);
    }

    /**
     * Logs the id at warning level and passes it to AppLog unchanged.
     */
    @Override
    public void setUserId(String userId) {
        if (MossProxy.iS(new Object[]{userId}, this, mossHandle18, false, 9279, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{userId}, this, mossHandle18, false, 9279, new Class[]{String.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("AnalyticServiceImpl", "updateAppLogHeaderForUser uid: " + userId);
        AppLog.setUserUniqueId(userId);
    }

    /**
     * Adds the bundle to AppLog's custom headers, the same call initAppLog makes with its
     * logParams.
     */
    @Override
    public void reportUserProfile(@NonNull Bundle customHeader) {
        if (MossProxy.iS(new Object[]{customHeader}, this, mossHandle18, false, 9280, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{customHeader}, this, mossHandle18, false, 9280, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        AppLog.addCustomHeaders(customHeader);
    }

    /**
     * Lists the four service contracts this service needs.
     */
    @Override
    public Class<?>[] getDependencies() {
        return new Class[]{
                InfoProvideService.class,
                AccountService.class,
                ConnectivityService.class,
                EnginneringModeService.class
        };
    }


    /*************************
     * 首次VISIT事件监听
     **************************/

    private void checkVisitEvents(Boolean isNetworkAvailable) {
        if (MossProxy.iS(new Object[]{isNetworkAvailable}, this, mossHandle18, false, 9304, new Class[]{Boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{isNetworkAvailable}, this, mossHandle18, false, 9304, new Class[]{Boolean.class}, Void.TYPE);
            return;
        }
        AppLogger.logDebug("AnalyticServiceImpl", "getAppVisibleMonitor..." + isNetworkAvailable);
        if (preferenceStore == null) {
            preferenceStore = new AppSettingsManager();
        }
        // With a default of 0, the first call stores the current time and later calls keep that
        // first timestamp; the day-two check below measures from it.
        if (preferenceStore.getValue("user_start", 0) == 0) {
            preferenceStore.putValue("user_start", System.currentTimeMillis());
        }
        // Everything below runs only when the emitted value is false; a true value only records
        // the start time.
        if (!isNetworkAvailable) {
            // user_visit is reported on every false emission, not just once.
            reportTrackedEvent("user_visit", new HashMap());
            // Guards 9283 and 9282 each replace only their own day-two block, so the other block
            // still runs.
            if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9283, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], this, mossHandle18, false, 9283, new Class[0], Void.TYPE);
            } else {
                // The flag defaults to true and is cleared the first time the day difference
                // reaches one or more. Example: user_start on one day and a false emission on the
                // next gives daysBetween 1, so user_visit_2day is sent once. If daysBetween first
                // returns 2 instead, the flag is cleared and the event is never sent.
                if (preferenceStore.getValue("has_log_user_visit_2day", true)) {
                    // user_start was stored above when missing, so the current-time default is not
                    // normally used here.
                    long start = preferenceStore.getValue("user_start", System.currentTimeMillis());
                    long now = System.currentTimeMillis();
                    // 距首次启动恰好一天时上报一次user_visit_2day
                    int diffDays = DateUtil.daysBetween(new Date(start), new Date(now));
                    // Any difference below 1, including a negative one, leaves the flag set for a
                    // later emission.
                    if (diffDays == 1) {
                        AppLogger.logWarning("AnalyticServiceImpl", "af trackEvent..." + "user_visit_2day");
                        reportTrackedEvent("user_visit_2day", new HashMap());
                        preferenceStore.putValue("has_log_user_visit_2day", false);
                    } else if (diffDays > 1) {
                        AppLogger.logWarning("AnalyticServiceImpl", "af trackEvent.." + "NEED_LOG_USER_VISIT_2DAY.." + "beyond one day");
                        preferenceStore.putValue("has_log_user_visit_2day", false);
                    } else {
                        AppLogger.logDebug("AnalyticServiceImpl", "af trackEvent.." + "NEED_LOG_USER_VISIT_2DAY.." + "less than one day");
                    }
                }
            }

            if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9282, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], this, mossHandle18, false, 9282, new Class[0], Void.TYPE);
            } else {
                // Reading the same key with defaults false and then true passes only when the key
                // is stored as true, so an absent flag skips this block; the user must also be
                // logged in.
                if (preferenceStore.getValue("has_log_user_login_visit_2day", false) && preferenceStore.getValue("has_log_user_login_visit_2day", true) && accountService.isLogin()) {
                    // 距注册时间恰好一天时上报一次user_visit_login_2day
                    long start = preferenceStore.getValue("register_start", System.currentTimeMillis());
                    long now = System.currentTimeMillis();
                    // A missing register_start defaults to now, which gives 0 days, so nothing is
                    // reported and the flag stays set.
                    int days = DateUtil.daysBetween(new Date(start), new Date(now));
                    // Same three outcomes as the first-visit check, measured from register_start.
                    if (days == 1) {
                        AppLogger.logWarning("AnalyticServiceImpl", "af trackEvent..." + "user_visit_login_2day");
                        reportTrackedEvent("user_visit_login_2day", new HashMap());
                        preferenceStore.putValue("has_log_user_login_visit_2day", false);
                    } else if (days > 1) {
                        AppLogger.logWarning("AnalyticServiceImpl", "af trackEvent.." + "USER_VISIT_LOGIN_2DAY.." + "beyond one day");
                        preferenceStore.putValue("has_log_user_login_visit_2day", false);
                    } else {
                        AppLogger.logDebug("AnalyticServiceImpl", "af trackEvent.." + "USER_VISIT_LOGIN_2DAY.." + "less than one day");
                    }
                }
            }
        }
    }


    /*************************
     * AppLog + AppsFlyer
     **************************/

    @Override
    public void reportEventJson(@NonNull String eventName, @Nullable JSONObject extraJson) {
        if (MossProxy.iS(new Object[]{eventName, extraJson}, this, mossHandle18, false, 9284, new Class[]{String.class, JSONObject.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{eventName, extraJson}, this, mossHandle18, false, 9284, new Class[]{String.class, JSONObject.class}, Void.TYPE);
            return;
        }
        // Sends only through AppLog; AppsFlyer is not called for JSON events.
        EventSender.send(eventName, extraJson);
    }

    /**
     * Every tracked event goes to the base implementation first. AppsFlyer receives it only when
     * the application is not debuggable, so in a debuggable build the events from checkVisitEvents
     * stop at the base class.
     */
    @Override
    public void reportTrackedEvent(@NonNull String event, @Nullable Map values) {
        if (MossProxy.iS(new Object[]{event, values}, this, mossHandle18, false, 9285, new Class[]{String.class, Map.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{event, values}, this, mossHandle18, false, 9285, new Class[]{String.class, Map.class}, Void.TYPE);
            return;
        }
        super.reportTrackedEvent(event, values);
        if (DebugUtil.isDebuggable(application)) {
            return;
        }
        AppsFlyerLib.getInstance().trackEvent(application, event, values);
    }

    /**
     * 上传最近3天的alog到服务端
     *
     * @return 是否上传成功
     */
    @Override
    public io.reactivex.Single<Boolean> observeStatus() {
        if (MossProxy.iS(new Object[]{3}, this, mossHandle18, false, 9286, new Class[]{Integer.TYPE}, io.reactivex.Single.class)) {
            return (io.reactivex.Single) MossProxy.aD(new Object[]{3}, this, mossHandle18, false, 9286, new Class[]{Integer.TYPE}, io.reactivex.Single.class);
        }
        // Single.create defers the work: nothing is uploaded until subscription, and each
        // subscription starts a fresh upload covering the last 3 days.
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Boolean>) emitter -> uploadAlog(3, emitter));
    }

    /**
     * Completes the emitter in one of two ways: at once with false when the log directory is
     * empty, or later with the uploader's result through onAlogUploaded.
     */
    private static void uploadAlog(int day, io.reactivex.SingleEmitter<Boolean> emitter) throws Exception {
        if (MossProxy.iS(new Object[]{Integer.valueOf(day), emitter}, null, mossHandle18, true, 9301, new Class[]{Integer.TYPE, io.reactivex.SingleEmitter.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(day), emitter}, null, mossHandle18, true, 9301, new Class[]{Integer.TYPE, io.reactivex.SingleEmitter.class}, Void.TYPE);
            return;
        }
        String logDir = AppLogger.getLogDir();
        if (!TextUtils.isEmpty(logDir)) {
            // Compute start, end timestamp
            long currentTime = System.currentTimeMillis() / 1000L;
            // Times are in seconds. For day 3 the window starts 3 * 86400 = 259200 seconds before
            // now and ends now.
            long start = currentTime - day * 24 * 60 * 60;
            long end = currentTime;

            // upload alog with file path, then report the result through the file upload callback
            AlogUploader.upload(logDir, start, end, "debug", AnalyticServiceImpl::flushAlog,
                    (isSuccess, bizJsonObj) -> onAlogUploaded(emitter, isSuccess, bizJsonObj));

            // Returns without emitting, which leaves the Single pending until the upload callback
            // reports.
            return;
        }

        // need not upload alog file
        emitter.onSuccess(false);
    }

    /**
     * Passed to AlogUploader.upload as its flush step. It releases the logger, then blocks the
     * calling thread for 5000 ms. Any exception, including an interrupt during the sleep, is
     * logged at info level and not rethrown.
     */
    private static void flushAlog() {
        if (MossProxy.iS(new Object[0], null, mossHandle18, true, 9303, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], null, mossHandle18, true, 9303, new Class[0], Void.TYPE);
            return;
        }
        try {
            // flush alog to file before uploading
            AppLogger.releaseLogger();
            Thread.sleep(5000);
        } catch (Exception e) {
            AppLogger.logInfo("AnalyticServiceImpl", "[uploadAlogInternal] Error in flush Alog to file!", e);
        }
    }

    /**
     * bizJsonObj is not read; only the success flag reaches the emitter. The MossProxy arguments
     * carry isSuccess as a Byte, 1 for true and 0 for false.
     */
    private static void onAlogUploaded(io.reactivex.SingleEmitter<Boolean> emitter, boolean isSuccess, JSONObject bizJsonObj) {
        if (MossProxy.iS(new Object[]{emitter, Byte.valueOf(isSuccess ? (byte) 1 : (byte) 0), bizJsonObj}, null, mossHandle18, true, 9302, new Class[]{io.reactivex.SingleEmitter.class, Boolean.TYPE, JSONObject.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{emitter, Byte.valueOf(isSuccess ? (byte) 1 : (byte) 0), bizJsonObj}, null, mossHandle18, true, 9302, new Class[]{io.reactivex.SingleEmitter.class, Boolean.TYPE, JSONObject.class}, Void.TYPE);
        } else {
            emitter.onSuccess(isSuccess);
        }
    }

    /**
     * Flushes AppLog's device info first, then reads the id through getClientUdid, which has its
     * own guard.
     */
    public String refreshClientUdid() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9288, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle18, false, 9288, new Class[0], String.class);
        }
        AppLog.flushDeviceInfo();
        return getClientUdid();
    }

    public String getAbSdkVersion() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9291, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle18, false, 9291, new Class[0], String.class);
        }
        // A null or empty version from AppLog becomes an empty string, so this path never returns
        // null; for a non-empty value, AppLog is queried a second time.
        if (TextUtils.isEmpty(AppLog.getAbSdkVersion())) {
            return "";
        }
        return AppLog.getAbSdkVersion();
    }

    /**
     * Returns exactly what getAbSdkVersion returns, guard included.
     */
    public String getUserAgent() {
        return getAbSdkVersion();
    }

    // Its caller (the cloud config request) sends this as the device id.
    @Override
    public String getAppVersion() {
        return getDeviceId();
    }

    /**
     * Exposes the inherited application as a plain Context.
     */
    public Context a() {
        return application;
    }

    public String getClientUdid() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9287, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle18, false, 9287, new Class[0], String.class);
        }
        return AppLog.getClientUdid();
    }

    @Override
    public String getDeviceId() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9289, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle18, false, 9289, new Class[0], String.class);
        }
        return AppLog.getDeviceId();
    }

    public String getInstallId() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9290, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle18, false, 9290, new Class[0], String.class);
        }
        return AppLog.getInstallId();
    }

    @Override
    public String getAppName() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9293, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle18, false, 9293, new Class[0], String.class);
        }
        if (TextUtils.isEmpty(channelName)) {
            channelName = PackageUtil.getAppName(application);
        }
        return channelName;
    }

    @Override
    public String getVersion() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9294, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle18, false, 9294, new Class[0], String.class);
        }
        // doInitAppLog rejects an empty result, so infoProvider must have a version name before
        // initAppLog runs.
        return infoProvider.getVersionName();
    }

    @Override
    public String getChannel() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9295, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle18, false, 9295, new Class[0], String.class);
        }
        // doInitAppLog rejects an empty result, so infoProvider must supply a channel before
        // initAppLog runs.
        return infoProvider.getChannel();
    }

    public String l() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9296, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle18, false, 9296, new Class[0], String.class);
        }
        // Returns the same value as getChannel().
        return infoProvider.getChannel();
    }

    @Override
    public int getVersionCode() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9297, new Class[0], Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0], this, mossHandle18, false, 9297, new Class[0], Integer.TYPE)).intValue();
        }
        return (int) infoProvider.getVersionCode();
    }

    @Override
    public int getUpdateVersionCode() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9298, new Class[0], Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0], this, mossHandle18, false, 9298, new Class[0], Integer.TYPE)).intValue();
        }
        // Returns the same value as getVersionCode().
        return (int) infoProvider.getVersionCode();
    }

    @Override
    public int getAid() {
        if (MossProxy.iS(new Object[0], this, mossHandle18, false, 9300, new Class[0], Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0], this, mossHandle18, false, 9300, new Class[0], Integer.TYPE)).intValue();
        }
        // The app id is a string; a non-numeric one is sent as aid 0.
        String appId = infoProvider.getAppId();
        // A digits-only string too large for int, such as 3000000000, makes parseInt throw
        // NumberFormatException instead of returning 0.
        return TextUtils.isDigitsOnly(appId) ? Integer.parseInt(appId) : 0;
    }

    // Dispatches super calls for MossProxy patches
    private Object proxySuper2a2c(String name, Object[] args) {
        // Only one method-name hash is handled; any other name returns null without doing
        // anything.
        if (name.hashCode() != 1740694394) {
            return null;
        }
        // Calls the base reportTrackedEvent directly, so neither the debuggable check nor
        // AppsFlyer runs; args must hold the event String and then the Map.
        super.reportTrackedEvent((String) args[0], (Map) args[1]);
        return null;
    }
}
