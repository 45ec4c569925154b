/*
 * Decides for each OkHttp request whether to use complex connect, and supplies the headers for
 * such requests through a pluggable static supplier. Both the supplier and the force flag are
 * static, so they apply to every request in the process.
 */
package com.bytedance.ee.net.connect;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public final class ComplexConnectPolicy {

    private static HeaderSupplier headerSupplier;

    private static boolean forceComplexConnect;

    /** Supplies the headers that complex-connect requests carry. */
    public static void setHeaderSupplier(HeaderSupplier supplier) {
        headerSupplier = supplier;
    }

    /** true: every request uses complex connect. */
    public static void setForceComplexConnect(boolean force) {
        forceComplexConnect = force;
    }

    public static Map<String, String> getHeaders() {
        // With no supplier set, each call returns a new empty map.
        if (headerSupplier == null) {
            return new HashMap<>();
        }
        return headerSupplier.getHeaders();
    }

    public static boolean shouldUseComplexConnect(Request request) {
        boolean get = "GET".equals(request.method().toUpperCase()) || "HEAD".equals(request.method().toUpperCase());
        String enableComplexConnect = request.headers().get("EENet-Request-Enable-Complex-Connect");
        // A non-empty header overrides the method default. Boolean.valueOf yields true only for
        // "true" in any letter case, so a GET whose header is set to "yes" resolves to false.
        if (!TextUtils.isEmpty(enableComplexConnect)) {
            get = Boolean.valueOf(enableComplexConnect);
        }
        // The force flag wins over both the method and the header, so a forced POST still returns
        // true.
        return get || forceComplexConnect;
    }

    public interface HeaderSupplier {
        Map<String, String> getHeaders();
    }
}
