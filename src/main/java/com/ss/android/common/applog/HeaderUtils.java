/*
 * Copies from a header only the names listed in AppLog.headerKeys into a new object. Every other
 * key is dropped, and listed names the header lacks are skipped.
 */
package com.ss.android.common.applog;

import org.json.JSONException;
import org.json.JSONObject;

/** The header keys that leave the device with uploads and settings requests. */
final class HeaderUtils {
    static final String[] keys = AppLog.headerKeys;

    private HeaderUtils() {
    }

    static JSONObject filterHeader(JSONObject header) throws JSONException {
        return new JSONObject(header, keys);
    }
}
