/*
 * Adds query parameters to a URL string by rebuilding it through Android's Uri builder.
 */
package com.evtedor.app.util;

import android.net.Uri;

import java.util.Map;

/**
 * URL helpers.
 */
public final class UrlUtil {
    private UrlUtil() {
    }

    /** url with params added to its query. */
    public static String appendParams(String url, Map<String, String> params) {
        // With nothing to add, the url comes back as the same string, so a null url stays null and
        // nothing is parsed.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Entries are appended in the map's iteration order, and an existing key gets a second
        // value rather than being replaced: "a?x=1" with x=2 becomes "a?x=1&x=2".
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
