/*
 * Gives the default header key and turns a HeaderInfo's fields into a JSONObject.
 */
package com.bytedance.apm.transport.core.header;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HeaderUtils {
    /**
     * The key of the app's own header.
     */
    private static final long DEFAULT_KEY = 0L;

    private HeaderUtils() {
    }

    public static long getDefaultKey() {
        return DEFAULT_KEY;
    }

    /**
     * Null for no header, so the report goes without one.
     */
    public static JSONObject toJson(HeaderInfo headerInfo) throws JSONException {
        if (headerInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // Each field is copied with put. In org.json a null value removes the key, so null fields
        // are left out, while a non-finite double throws JSONException.
        for (Map.Entry<String, Object> field : headerInfo.getFields().entrySet()) {
            json.put(field.getKey(), field.getValue());
        }
        return json;
    }
}
