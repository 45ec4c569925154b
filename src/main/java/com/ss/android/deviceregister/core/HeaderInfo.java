/*
 * Builds the JSON header for registration and other requests in two layers. build reads the
 * package, AppContext, Build, locale, time zone, display and telephony values once and caches them
 * in base. fillHeader copies base into the caller's object, then adds the values read on every
 * call: network type, client and open udids, advertising id, the registrar's ids, app language and
 * region, app key, SDK version and tag. Because base is cached, locale, time zone, operator and
 * the forbid-phone setting stay frozen until resetHeader, which DeviceRegistrar calls from
 * setAppContext and resetDevice.
 */
package com.ss.android.deviceregister.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.AppInfo;
import com.ss.android.common.AppContext;
import com.ss.android.deviceregister.DeviceRegistrar;
import com.ss.android.deviceregister.config.DeviceIdProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fills the analytics header: app (the AppContext's where set, else the package's), device, locale and network
 * fields (built once, rebuilt after resetHeader), then the identifiers of the moment. Child mode leaves out openudid and google_aid; a forbidden phone detail leaves out
 * carrier and mcc_mnc.
 */
public final class HeaderInfo {
    /**
     * Null until the first fillHeader and after resetHeader. Volatile, so a rebuilt object is seen
     * by other threads.
     */
    private static volatile JSONObject base;
    /**
     * Sent as sdk_tag only when set.
     */
    private static volatile String tag;

    private HeaderInfo() {
    }

    public static void setTag(String value) {
        tag = value;
    }

    public static void resetHeader() {
        base = null;
    }

    /** False when the app's package cannot be read, which leaves the header unusable. */
    public static boolean fillHeader(Context context, JSONObject header, boolean childMode) {
        try {
            JSONObject fixed = base;
            // The first call, or the first after resetHeader, pays for the package and telephony
            // lookups.
            if (fixed == null) {
                fixed = build(context);
                base = fixed;
            }
            for (Iterator<String> it = fixed.keys(); it.hasNext(); ) {
                String key = it.next();
                // Values are copied key by key, so later puts to the caller's header never change
                // base.
                header.put(key, fixed.get(key));
            }
            // Locale.US keeps the lowercase name independent of the device language.
            header.put("access", NetworkUtils.getNetworkType(context).name().toLowerCase(Locale.US));
            // DeviceIdProvider generates one on first use if none is stored.
            header.put("clientudid", DeviceIdProvider.getClientUdid());
            if (!childMode) {
                header.put("openudid", DeviceIdProvider.getOpenUdid());
                putIfSet(header, "google_aid", AppInfo.getGoogleAid());
            }
            // Read at call time, so the first registration header has no device_id or install_id,
            // and later ones carry the current ones.
            putIfSet(header, "device_id", DeviceRegistrar.getDeviceId());
            putIfSet(header, "install_id", DeviceRegistrar.getInstallId());
            // Unlike "language", these come from AppInfo on every call, so a changed app language
            // shows up without a reset.
            putIfSet(header, "app_language", AppInfo.getAppLanguage());
            putIfSet(header, "app_region", AppInfo.getAppRegion());
            putIfSet(header, "appkey", DeviceRegistrar.getAppKey());
            putIfSet(header, "sdk_version", DeviceRegistrar.getSdkVersion());
            putIfSet(header, "sdk_tag", tag);
            return true;
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static JSONObject build(Context context) throws JSONException, PackageManager.NameNotFoundException {
        JSONObject h = new JSONObject();
        PackageManager pm = context.getPackageManager();
        // GET_SIGNATURES is requested so that sig_hash can be computed below.
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        h.put("package", context.getPackageName());
        h.put("display_name", String.valueOf(context.getApplicationInfo().loadLabel(pm)));
        putIfSet(h, "app_version", info.versionName);
        // The package's version code goes into all three code fields first; AppContext may then
        // replace two of them.
        h.put("version_code", info.versionCode);
        h.put("update_version_code", info.versionCode);
        h.put("manifest_version_code", info.versionCode);
        AppContext app = DeviceRegistrar.getAppContext();
        if (app != null) {
            // AppContext strings replace the package values only when non-empty, while its version
            // codes and aid are written unconditionally. manifest_version_code always stays the
            // package's.
            putIfSet(h, "display_name", app.getAppName());
            putIfSet(h, "app_version", app.getVersion());
            putIfSet(h, "channel", app.getChannel());
            h.put("version_code", app.getVersionCode());
            h.put("update_version_code", app.getUpdateVersionCode());
            h.put("aid", app.getAid());
        }
        if (info.signatures != null && info.signatures.length > 0) {
            // Only the first signature is hashed, and an empty string stands for a failed digest.
            h.put("sig_hash", md5(info.signatures[0]));
        }
        h.put("os", "Android");
        h.put("os_version", Build.VERSION.RELEASE);
        h.put("os_api", Build.VERSION.SDK_INT);
        h.put("device_model", Build.MODEL);
        h.put("device_brand", Build.BRAND);
        h.put("device_manufacturer", Build.MANUFACTURER);
        h.put("cpu_abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        // rom and rom_version carry the same Build.DISPLAY value.
        h.put("rom", getRomVersion());
        h.put("rom_version", getRomVersion());
        h.put("release_build", Build.ID);
        Locale locale = Locale.getDefault();
        h.put("language", locale.getLanguage());
        h.put("region", getRegion());
        TimeZone tz = TimeZone.getDefault();
        // Offset in seconds, including daylight saving at build time. timezone keeps whole hours
        // by integer division, so +5:30 (19800 s) gives 5 and -3:30 gives -3.
        int offset = tz.getOffset(System.currentTimeMillis()) / 1000;
        h.put("timezone", offset / 3600);
        h.put("tz_name", tz.getID());
        h.put("tz_offset", offset);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height comes first, so a 1080 by 2340 portrait screen gives "2340*1080".
        h.put("resolution", dm.heightPixels + "*" + dm.widthPixels);
        h.put("density_dpi", dm.densityDpi);
        // Three buckets only: 160 or less is mdpi, up to 240 is hdpi, and anything higher is
        // xhdpi, so 420 gives xhdpi.
        h.put("display_density", dm.densityDpi <= 160 ? "mdpi" : dm.densityDpi <= 240 ? "hdpi" : "xhdpi");
        // Read once at build, so turning forbidPhone on later keeps the operator fields until
        // resetHeader.
        if (!DeviceRegistrar.isForbidPhone()) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Empty operator values, as without a SIM, leave those keys out.
                putIfSet(h, "carrier", tm.getNetworkOperatorName());
                putIfSet(h, "mcc_mnc", tm.getNetworkOperator());
                putIfSet(h, "sim_region", tm.getSimCountryIso());
            }
        }
        return h;
    }

    public static void setUserAgent(Context context, String userAgent) {
        // apply makes the write asynchronous; getUserAgent returns null until a value is set.
        context.getSharedPreferences(PrefsKeys.getPrefsName(), Context.MODE_PRIVATE).edit().putString("user_agent", userAgent).apply();
    }

    public static String getUserAgent(Context context) {
        return context.getSharedPreferences(PrefsKeys.getPrefsName(), Context.MODE_PRIVATE).getString("user_agent", null);
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Skips null and empty strings, so an absent value means a missing key rather than an empty
     * one.
     */
    private static void putIfSet(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    private static String md5(Signature signature) {
        try {
            // MD5 of the signature bytes, as 32 lowercase hex digits.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
