/*
 * Exposes host application and device details to React Native JavaScript as a constants map under
 * the module name HostAppInfo. The constructor stores the HostDependencies. On its first call,
 * getConstants reads every value from getAppInfo() and caches the map, so later calls return that
 * same instance. If the MossProxy check at the top of getConstants passes, the aD result is
 * returned instead, and the cache is neither built nor read.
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

public class HostAppInfoModule extends ReactContextBaseJavaModule {

    private static final String TAG = "HostAppInfoModule";

    /**
     * These are the keys of the constants map. JavaScript reads each value under exactly these
     * strings, so renaming one changes what the script side must look up.
     */
    private static final String CHANNEL_NAME = "CHANNEL_NAME";
    private static final String CHANNEL_ID = "CHANNEL_ID";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String USER_AGENT = "USER_AGENT";

    private static final String NET_HOST = "NET_HOST";
    private static final String IS_OVERSEA = "IS_OVERSEA";
    private static final String VERSION_NAME = "VERSION_NAME";

    private static final String UA_APP_NAME = "UA_APP_NAME";
    private static final String APP_NAME = "APP_NAME";
    private static final String OS_VERSION = "OS_VERSION";
    private static final String DEVICE_BOARD = "DEVICE_BOARD";
    private static final String HARDWARE_SYSTEM = "HARDWARE_SYSTEM";

    public static IMoss changeQuickRedirect;
    /**
     * Built lazily by getConstants and kept for the module's lifetime. It stays null until the
     * first call that does not pass the MossProxy check.
     */
    private Map<String, Object> mConstants;
    private HostDependencies mIDependence;

    public HostAppInfoModule(@Nonnull ReactApplicationContext reactContext, @NonNull HostDependencies dependencies) {
        super(reactContext);
        this.mIDependence = dependencies;
    }

    @Override
    public @Nullable
    Map<String, Object> getConstants() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 8270, new Class[0], Map.class)) {
            return (Map) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 8270, new Class[0], Map.class);
        }
        // The map is filled only once. Values such as the device id or user agent are read on the
        // first call, so later changes in the host are never seen through this map.
        if (mConstants == null) {
            mConstants = new HashMap<>();

            mConstants.put(CHANNEL_NAME, mIDependence.getAppInfo().getChannelName());
            mConstants.put(CHANNEL_ID, mIDependence.getAppInfo().getChannelId());
            mConstants.put(DEVICE_ID, mIDependence.getAppInfo().getDeviceId());
            mConstants.put(NET_HOST, mIDependence.getAppInfo().getNetHost());
            mConstants.put(VERSION_NAME, mIDependence.getAppInfo().getVersionName());
            mConstants.put(IS_OVERSEA, mIDependence.getAppInfo().isOversea());
            mConstants.put(UA_APP_NAME, mIDependence.getAppInfo().getUaAppName());

            mConstants.put(USER_AGENT, mIDependence.getAppInfo().getUserAgent());
            mConstants.put(OS_VERSION, mIDependence.getAppInfo().getOsVersion());
            mConstants.put(DEVICE_BOARD, mIDependence.getAppInfo().getDeviceBoard());
            mConstants.put(HARDWARE_SYSTEM, mIDependence.getAppInfo().getHardwareSystem());
            mConstants.put(APP_NAME, mIDependence.getAppInfo().getAppName());
        }
        return mConstants;
    }

    @Override
    public @Nonnull
    String getName() {
        return "HostAppInfo";
    }
}
