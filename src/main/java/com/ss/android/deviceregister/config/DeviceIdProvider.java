/*
 * Supplies the two device-side ids used in every header. Each is a random UUID made on first use
 * and kept in the registration preferences. init must run first, which DeviceRegistrar.setContext
 * does. Every read goes through stored, which generates and commits a value when the key is empty,
 * and resetClientUdid removes the value so the next read makes a new one.
 */
package com.ss.android.deviceregister.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.ss.android.deviceregister.core.PrefsKeys;

import java.util.UUID;

/**
 * The device-side identifiers: openudid (the Android id, else a stored random one) and clientudid (random, one
 * per install). Both are kept in the registration preferences once made.
 */
public final class DeviceIdProvider {
    private static volatile Context context;

    private DeviceIdProvider() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    @SuppressLint("HardwareIds")
    public static String getOpenUdid() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        // An empty Android id or a failed read falls back to the stored random openudid, which
        // stays the same until the preferences are cleared.
        return TextUtils.isEmpty(androidId) ? stored("openudid") : androidId;
    }

    public static String getClientUdid() {
        return stored("clientudid");
    }

    /** A new client udid: the next registration counts as a new install. */
    public static void resetClientUdid() {
        // Only removed here; the new value is made on the next getClientUdid.
        prefs().edit().remove("clientudid").commit();
    }

    /**
     * Synchronized, so two threads reading an empty key create one UUID rather than two different
     * ones.
     */
    private static synchronized String stored(String key) {
        SharedPreferences prefs = prefs();
        String value = prefs.getString(key, null);
        if (TextUtils.isEmpty(value)) {
            value = UUID.randomUUID().toString();
            // commit, so the value is on disk before it is returned and used in a header.
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PrefsKeys.getPrefsName(), Context.MODE_PRIVATE);
    }
}
