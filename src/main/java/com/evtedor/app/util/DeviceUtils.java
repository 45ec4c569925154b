/*
 * Gathers device details: whether the build characteristics mark a tablet, the brand and model,
 * and a default user agent escaped to printable ASCII. isTablet reads a system property through
 * getSystemProperty, which runs the getprop command; getUserAgent builds its value once and keeps
 * it in userAgentCache. Each method first checks MossProxy and returns its result when that check
 * passes.
 */
package com.evtedor.app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public final class DeviceUtils {
    public static IMoss mossHandle;

    private static int propertyState = -1;

    private static int propertyStateG = -1;
    public static boolean tabletChecked = false;
    private static int sysInfoState;
    private static boolean flagD;
    private static boolean flagE;

    private static volatile Properties systemProperties = null;

    /**
     * Retrieves the value of a system property by running the 'getprop' command.
     * @param property name of the property
     * @return the property value or null if it could not be read
     */
    private static String getSystemProperty(String property) {
        if (MossProxy.iS(new Object[]{property}, null, mossHandle, true, 5413, new Class[]{String.class},
                String.class)) {
            return (String) MossProxy.aD(new Object[]{property}, null, mossHandle, true, 5413,
                    new Class[]{String.class}, String.class);
        }
        java.lang.Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // Each call starts a new process and reads only its first output line; readLine gives
            // null if nothing is printed, and an IOException is logged and also yields null.
            process = Runtime.getRuntime().exec("getprop " + property);
            InputStream inputStream = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 1024);
            String value = bufferedReader.readLine();
            bufferedReader.close();
            return value;
        } catch (IOException e) {
            Log.e("DeviceUtils", "Unable to read sysprop " + property, e);
            return null;
        } finally {
            // The finally block closes the reader on every path, including when exec or reading
            // throws before the close above.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e("DeviceUtils", "Exception while closing InputStream", e);
                }
            }
        }
    }

    /**
     * 是否是平板
     */
    public static boolean isTablet(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossHandle, true, 5422, new Class[]{Context.class},
                boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{context}, null, mossHandle, true, 5422,
                    new Class[]{Context.class}, boolean.class);
        }
        // A null context, resources or configuration means not a tablet, even though the
        // configuration is not read afterwards.
        if (context == null || context.getResources() == null ||
                context.getResources().getConfiguration() == null) {
            return false;
        }
        String ROA_Characteristics;
        if (MossProxy.iS(new Object[0], null, mossHandle, true, 5428, new Class[0], String.class)) {
            ROA_Characteristics =
                    (String) MossProxy.aD(new Object[0], null, mossHandle, true, 5428, new Class[0], String.class);
        } else {
            // Any value other than the exact string tablet, including null or empty output, is
            // normalized to phone, so only an exact match returns true.
            ROA_Characteristics = getSystemProperty("ro.build.characteristics");
            if (TextUtils.isEmpty(ROA_Characteristics) || !ROA_Characteristics.equals("tablet")) {
                ROA_Characteristics = "phone";
            }
        }

        return "tablet".equals(ROA_Characteristics);
    }

    /** The system's name and release, e.g. "Android 15". */
    public static String getSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        if (MossProxy.iS(new Object[0], null, mossHandle, true, 5423, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], null, mossHandle, true, 5423, new Class[0], String.class);
        }
        // Brand and model are joined with one space and read fresh on every call.
        StringBuilder modelName = new StringBuilder();
        modelName.append(Build.BRAND).append(" ").append(Build.MODEL);
        return modelName.toString();
    }

    // 可以作为ua的缓存
    private static String userAgentCache = "";

    /**
     * Builds the default WebView user agent, escapes it and caches it for later calls.
     */
    public static String getUserAgent(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossHandle, true, 5432, new Class[]{Context.class},
                String.class)) {
            return (String) MossProxy.aD(new Object[]{context}, null, mossHandle, true, 5432,
                    new Class[]{Context.class}, String.class);
        }
        // A non-empty cache is final: after the first call it is never empty, because the fallback
        // below fills it.
        if (!TextUtils.isEmpty(userAgentCache)) {
            return userAgentCache;
        }
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // getDefaultUserAgent needs API 17; if it throws, the JVM http.agent property is
                // used, which may be null and is then handled by the empty check.
                userAgent = WebSettings.getDefaultUserAgent(context.getApplicationContext());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // 非可打印ASCII字符转义为\\uXXXX形式
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(userAgent)) {
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= 31 || c >= 127) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        userAgentCache = sb.toString();
        if (TextUtils.isEmpty(userAgentCache)) {
            // An empty result, from a null or empty agent, is replaced by a fixed fallback string,
            // so callers never receive an empty user agent.
            userAgentCache = "Mozilla/5.0 (Linux; Android 7.0; FRD-AL00 Build/HUAWEIFRD-AL00; wv) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.91 Mobile " +
                    "Safari/537.36";
        }

        return userAgentCache;
    }
}
