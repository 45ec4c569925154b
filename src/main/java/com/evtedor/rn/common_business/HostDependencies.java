package com.evtedor.rn.common_business;

import androidx.annotation.NonNull;

/**
 * What the host app gives the RN modules: its app and device details (the HostAppInfo constants)
 * and the cloud settings for sync error reports (the HostSettingInfo constants).
 */
public interface HostDependencies {

    AppInfoProvider getAppInfo();

    @NonNull
    CloudConfigProvider getCloudConfig();

    interface AppInfoProvider {

        String getChannelName();

        String getChannelId();

        String getDeviceId();

        String getNetHost();

        String getVersionName();

        boolean isOversea();

        String getUaAppName();

        String getUserAgent();

        String getOsVersion();

        String getDeviceBoard();

        String getHardwareSystem();

        String getAppName();
    }

    interface CloudConfigProvider {

        boolean isSyncDocErrorReportEnabled();

        boolean isOnlyWifiReportEnabled();

        int getNetErrorCollectTimes();
    }
}
