/*
 * Supplies the React Native layer with host app facts and cloud settings by adapting four injected
 * app services to HostDependencies. The constructor stores the services first, then builds one
 * RnAppInfo and one RnCloudConfig, which are inner classes that read the stored services through
 * the outer instance. The two getters return those same objects on every call. RnAppInfo queries
 * the services anew on each call, while RnCloudConfig fetches its configuration bean only once.
 */
package com.evtedor.common_app_lib.serviceimpl.rn;

import android.os.Build;

import androidx.annotation.NonNull;

import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.common_app_lib.serviceimpl.rn.cloudconfig.SyncDocReportErrorConfigBean;
import com.evtedor.common_app_lib.serviceimpl.rn.cloudconfig.SyncDocReportErrorConfigProvider;
import com.evtedor.rn.common_business.HostDependencies;

public final class RnCommonBusiness implements HostDependencies {

    private AppDependencies hostService;
    private InfoProvideService infoService;
    private AppCloudConfigService cloudConfigService;
    /**
     * Supplies the device id and user agent that RnAppInfo returns.
     */
    private ReportService deviceService;

    private AppInfoProvider appInfo;
    private CloudConfigProvider cloudConfig;

    public RnCommonBusiness(AppDependencies hostService, InfoProvideService infoService, AppCloudConfigService cloudConfigService, ReportService deviceService) {
        this.hostService = hostService;
        this.infoService = infoService;
        this.cloudConfigService = cloudConfigService;
        this.deviceService = deviceService;

        // These must follow the field assignments, because constructing RnCloudConfig immediately
        // calls cloudConfigService.
        appInfo = new RnAppInfo();
        cloudConfig = new RnCloudConfig();
    }

    @Override
    public AppInfoProvider getAppInfo() {
        return this.appInfo;
    }

    @NonNull
    @Override
    public CloudConfigProvider getCloudConfig() {
        return this.cloudConfig;
    }

    private final class RnAppInfo implements HostDependencies.AppInfoProvider {

        @Override
        public String getVersionName() {
            return infoService.getVersionName();
        }

        @Override
        public String getDeviceId() {
            return deviceService.getDeviceId();
        }

        @Override
        public String getChannelName() {
            return infoService.getChannel();
        }

        @Override
        public String getChannelId() {
            return infoService.getChannelId();
        }

        @Override
        public String getNetHost() {
            // The API host is read from the current environment config on every call rather than
            // cached.
            return hostService.getEnvConfig().getApiHost();
        }

        @Override
        public boolean isOversea() {
            return infoService.isOverseas();
        }

        @Override
        public String getUserAgent() {
            return deviceService.getUserAgent();
        }

        @Override
        public String getAppName() {
            return infoService.getAppName();
        }

        public boolean isLoggedIn() {
            return infoService.isLoggedIn();
        }

        public String getSessionId() {
            return infoService.getSessionId();
        }

        public String getRegion() {
            return infoService.getRegion();
        }

        public String getLanguage() {
            return infoService.getLanguage();
        }

        /**
         * The UA app name is the app key, not the display name returned by getAppName.
         */
        @Override
        public String getUaAppName() { return infoService.getAppKey(); }

        @Override
        public String getHardwareSystem() { return infoService.getPlatform(); }

        /**
         * OS version and board come from android.os.Build, not from the injected services.
         */
        @Override
        public String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        @Override
        public String getDeviceBoard() {
            return Build.BOARD;
        }


        public String getDeviceModel() {
            return infoService.getDeviceModel();
        }

    }

    private final class RnCloudConfig implements HostDependencies.CloudConfigProvider {
        private SyncDocReportErrorConfigBean config;

        private RnCloudConfig() {
            // The bean is fetched once here and cast to SyncDocReportErrorConfigBean, and the
            // three getters below all read this single instance.
            this.config = (SyncDocReportErrorConfigBean) cloudConfigService.getConfig(new SyncDocReportErrorConfigProvider());
        }

        @Override
        public boolean isSyncDocErrorReportEnabled() {
            return config.getEnableSyncDocChangeEventsError();
        }

        @Override
        public boolean isOnlyWifiReportEnabled() {
            return config.isOnlyWifiReportSyncDocChangeEventsError();
        }

        @Override
        public int getNetErrorCollectTimes() {
            return config.getReportNetErrorCollectTimes();
        }

    }
}
