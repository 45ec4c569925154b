/*
 * Reads the active connection from ConnectivityManager and reduces it to a yes-or-no availability
 * or a coarse NetworkType.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** The connection kind; getValue() is the number the collectors receive as "nt"/"access". */
    public enum NetworkType {
        /**
         * Each value is a fixed number rather than an ordinal, so reordering the constants does
         * not change what getValue returns.
         */
        NONE(0), MOBILE(1), MOBILE_2G(2), MOBILE_3G(3), WIFI(4), MOBILE_4G(5);

        private final int value;

        NetworkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How a request body is compressed. */
    public enum CompressType {
        NONE
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        // Null info, meaning no active network or a failed lookup, counts as unavailable.
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // Returns NONE for a network that exists but is not connected.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // Any other connected type, ethernet included, reports MOBILE. This method therefore only
        // ever yields NONE, WIFI or MOBILE.
        return NetworkType.MOBILE;
    }

    private static NetworkInfo activeInfo(Context context) {
        try {
            // getSystemService may give null. That case, and any exception from the lookup, is
            // treated as no network.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
