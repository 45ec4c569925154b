/*
 * Holds static registration settings: whether sending is enabled, an internal-test flag, an
 * optional checker that can block registration, and the register endpoint list. Callers set values
 * through the setters and read them later.
 */
package com.ss.android.deviceregister.config;

import com.bytedance.common.utility.StringUtils;

public final class RegisterConfig {

    public static boolean sendEnabled;
    private static RegisterChecker checker;
    private static String[] customUrls;
    private static String host = "device.example";

    private static boolean internalTest;

    // Falls back to the default register endpoints when no custom URL is set.
    public static String[] getUrls() {
        // A null or empty array, or one whose first entry is empty, yields two URLs on host, HTTPS
        // first and then HTTP, both ending in /service/2/device_register/.
        if (customUrls == null
                || customUrls.length <= 0
                || StringUtils.isEmpty(customUrls[0])) {
            return new String[]{"https://" + host + "/service/2/device_register/",
                    "http://" + host + "/service/2/device_register/"};
        } else {
            // The stored array itself is returned, so changes a caller makes to it affect later
            // calls.
            return customUrls;
        }
    }

    public static boolean isSendEnabled() {
        return sendEnabled;
    }

    public static void setSendEnabled(boolean enabled) {
        sendEnabled = enabled;
    }

    public static void setUrls(String[] urls) {
        // Invalid input is ignored and keeps earlier custom URLs, so once set they cannot be reset
        // to the defaults here.
        if (urls != null && urls.length > 0 && !StringUtils.isEmpty(urls[0])) {
            customUrls = urls;
        }
    }

    public static void setInternalTest(boolean test) {
        internalTest = test;
    }

    public static boolean isInternalTest() {
        return internalTest;
    }

    public static boolean shouldRegister() {
        // With no checker, registration is always allowed.
        return checker != null ? checker.check() : true;
    }

    /**
     * Lets a caller block registration; check returns false to block it.
     */
    public interface RegisterChecker {

        boolean check();
    }
}
