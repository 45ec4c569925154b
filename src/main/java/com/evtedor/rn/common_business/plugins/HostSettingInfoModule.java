/*
 * Exposes three cloud-configuration values to React Native JavaScript under the module name
 * HostSettingInfo, read through getCloudConfig() on the stored HostDependencies. Unlike
 * HostAppInfoModule, getConstants builds a new map on every call rather than caching one. Each
 * call therefore reflects the config values current at that moment.
 */
package com.evtedor.rn.common_business.plugins;

import androidx.annotation.NonNull;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.evtedor.rn.common_business.HostDependencies;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HostSettingInfoModule extends ReactContextBaseJavaModule {
    private static final String TAG = "HostSettingInfoModule";
    /**
     * These are the map keys JavaScript looks up. Their values are two flags and a collect-times
     * setting taken from the cloud config.
     */
    private static final String ENABLE_REPORT_SYNCDOCCHANGEEVENTS_ERROR = "ENABLE_REPORT_SYNCDOCCHANGEEVENTS_ERROR";
    private static final String REPORT_NET_ERROR_COLLECT_TIMES = "REPORT_NET_ERROR_COLLECT_TIMES";
    private static final String IS_ONLYWIFI_REPORT_SYNCDOCCHANGEEVENTS_ERROR = "IS_ONLYWIFI_REPORT_SYNCDOCCHANGEEVENTS_ERROR";
    public static IMoss changeQuickRedirect;
    private HostDependencies mIDependence;

    public HostSettingInfoModule(@Nonnull ReactApplicationContext reactContext, @NonNull HostDependencies dependencies) {
        super(reactContext);
        this.mIDependence = dependencies;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // A passing check returns the MossProxy.aD map and skips reading the cloud config
        // altogether.
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 8271, new Class[0], Map.class)) {
            return (Map) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 8271, new Class[0], Map.class);
        }
        HashMap<String, Object> constants = new HashMap<>();

        constants.put(ENABLE_REPORT_SYNCDOCCHANGEEVENTS_ERROR,mIDependence.getCloudConfig().isSyncDocErrorReportEnabled());
        constants.put(REPORT_NET_ERROR_COLLECT_TIMES,mIDependence.getCloudConfig().getNetErrorCollectTimes());
        constants.put(IS_ONLYWIFI_REPORT_SYNCDOCCHANGEEVENTS_ERROR,mIDependence.getCloudConfig().isOnlyWifiReportEnabled());
        return constants;
    }



    @Override
    public @Nonnull
    String getName() {
        return "HostSettingInfo";
    }
}
