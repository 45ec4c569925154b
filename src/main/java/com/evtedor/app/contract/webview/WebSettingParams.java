/*
 * Gathers account, environment, device, theme and node drill-method settings into public fields,
 * all filled in the constructor from services fetched through ServiceLocator. @Keep stops code
 * shrinking from removing or renaming the class and its members. Of the services that are used,
 * only the current account is checked for null. The drill method is the one value that persists:
 * it is computed once from an A/B experiment under a feature flag, then stored and read back
 * through AppSettingsManager.
 */
package com.evtedor.app.contract.webview;

import android.app.Activity;

import androidx.annotation.Keep;

import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.abtest.AbTestService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.util.flags.FeatureFlags;

@Keep
public class WebSettingParams {

    public String userName;
    public String openName = "";
    public String channel = "";
    public String channelId = "";
    public String osName;
    public String device;
    public String clientVersion;
    public String abSdkVersion = "";
    public boolean isOpenOfflineCollaborative = false;
    public String curUID;
    /**
     * userLevel stays 0 and curUID stays null when there is no current account.
     */
    public long userLevel;
    /**
     * docId, version, both note render modes, mode and focusNodeId are not set by the constructor
     * and stay null until assigned.
     */
    public String docId;
    public String version;
    public String theme = "white";
    public String mindMapNoteRenderMode;
    public String outlineNoteRenderMode;
    public String host;
    public String deviceId;
    /**
     * Package-private; the constructor always ends by setting it to "tap", "doubleTap" or the
     * stored value.
     */
    String drillMethod = "tap";
    public String mode;
    public String focusNodeId ;

    String webHost = "";

    public WebSettingParams(ServiceContainer params, Activity activity) {
        AccountService accountProvider = ServiceLocator.getService(AccountService.class);
        AccountService.Account account = accountProvider.getCurrentAccount();
        InfoProvideService applicationInfoProvider = ServiceLocator.getService(InfoProvideService.class);
        AppDependencies appDependencies = ServiceLocator.getService(AppDependencies.class);
        RNBridgeService rnBridgeService = ServiceLocator.getService(RNBridgeService.class);

        AppSkinService appSkinService = ServiceLocator.getService(AppSkinService.class);

        ReportService reportService = ServiceLocator.getService(ReportService.class);

        AbTestService abTestService = ServiceLocator.getService(AbTestService.class);

        AppSettingsManager settingsManager = new AppSettingsManager();

        if (account != null) {
            curUID = String.valueOf(account.id);
            userLevel = account.level;
        }

        host = appDependencies.getEnvConfig().getHost();

        webHost = appDependencies.getEnvConfig().getWebHost();

        deviceId = reportService.getDeviceId();

        channel = applicationInfoProvider.getChannelName();

        channelId = applicationInfoProvider.getChannelId();

        osName = applicationInfoProvider.getOsName();

        device = applicationInfoProvider.getDeviceName();

        clientVersion = applicationInfoProvider.getClientVersion();

        abSdkVersion = reportService.getUserAgent();

        // Always true after construction, regardless of the field's false default.
        isOpenOfflineCollaborative = true;

        // applySkin returning true gives "white", and false gives "dark".
        theme = appSkinService.applySkin(activity) ? "white" : "dark";
        //只在新用户第一次时进行AB计算,结果持久化到本地,后续读取本地存储的下钻方式
        if (FeatureFlags.isEnabled("is_new_user_for_zoom_in")) {
            // The flag is cleared before the experiment is read, so this branch runs at most once
            // while the flag stays off; later runs take the stored value.
            FeatureFlags.disable("is_new_user_for_zoom_in");
            int zoomInClickTimesFlage = (int) abTestService.getExperimentValue("zoom_in_click_times");
            // The experiment value, cast to int, picks the method: 1 gives "tap", and any other
            // value, such as 0 or 2, gives "doubleTap".
            if (zoomInClickTimesFlage == 1) {
                drillMethod = "tap";
            } else {
                drillMethod = "doubleTap";
            }
            settingsManager.putValue("drillMethod", drillMethod);
        } else {
            // "tap" is the fallback passed for when nothing was stored.
            drillMethod = settingsManager.getValue("drillMethod", "tap");
        }

    }

}
