/*
 * A holder of collector addresses handed to AppLog. The constructor keeps six of its eight
 * arguments, dropping retryUrls and abUrl. It keeps the array references as passed, so later
 * changes to a passed array show through here.
 */
package com.ss.android.common.applog;

/**
 * The collector addresses AppLog uses: event uploads (configUrls), real-time uploads (mirrorUrls), device
 * registration (registerUrl), the activity check (syncUrl) and the log settings (primaryUrl, then backupUrl).
 * The sixth and the last argument are not used by this version.
 */
public class UrlConfig {
    public final String[] configUrls;
    public final String[] mirrorUrls;
    public final String[] registerUrl;
    public final String syncUrl;
    public final String primaryUrl;
    public final String backupUrl;

    public UrlConfig(String[] configUrls, String[] mirrorUrls, String[] registerUrl, String syncUrl, String primaryUrl,
            String[] retryUrls, String backupUrl, String abUrl) {
        this.configUrls = configUrls;
        this.mirrorUrls = mirrorUrls;
        this.registerUrl = registerUrl;
        this.syncUrl = syncUrl;
        this.primaryUrl = primaryUrl;
        this.backupUrl = backupUrl;
    }
}
