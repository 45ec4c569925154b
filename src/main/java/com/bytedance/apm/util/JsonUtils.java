/*
 * Reads ints from nested JSON objects and flattens a trace record into its spans.
 */
package com.bytedance.apm.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * The int at the end of a path of nested objects, or 0 where the path is missing.
     */
    public static int optInt(JSONObject json, String... path) {
        JSONObject node = json;
        // The loop stops before the last key, which is then read as the int. For example,
        // optInt(j, "a", "b") walks to j.a and reads "b". A missing or non-object level leaves
        // node null and gives 0. An empty path throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < path.length - 1 && node != null; i++) {
            node = node.optJSONObject(path[i]);
        }
        // optInt also gives 0 for a value that cannot be read as an int.
        return node == null ? 0 : node.optInt(path[path.length - 1], 0);
    }

    /**
     * A trace record as the items it reports: each of its spans, carrying the trace's id and log
     * type; a record without spans is one item.
     */
    public static List<Object> toList(JSONObject record) throws org.json.JSONException {
        List<Object> items = new ArrayList<>();
        // optJSONArray is null when "spans" is absent or not an array, so such a record passes
        // through whole as one item. An empty array gives an empty list.
        JSONArray spans = record.optJSONArray("spans");
        if (spans == null) {
            items.add(record);
            return items;
        }
        for (int i = 0; i < spans.length(); i++) {
            // getJSONObject throws when an element is not an object, which aborts the whole list.
            JSONObject span = spans.getJSONObject(i);
            // The record's own span objects are changed in place, so the record's spans carry
            // these keys afterwards too. When opt finds nothing it gives null, and put with null
            // removes the key.
            span.put("trace_id", record.opt("trace_id"));
            span.put("service", record.opt("service"));
            items.add(span);
        }
        return items;
    }
}
