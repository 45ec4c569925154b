/*
 * Decides which v3 events pass, using rules that arrive with the log settings or were saved from
 * the last ones. create(context, config) saves the "event_list" object as a string in the
 * registration preferences and builds the filter from it, while create(context) rebuilds it from
 * that string at start. accept is then asked once per event. Both paths go through the same
 * constructor, so absent, null or unreadable rules give an empty filter that passes everything.
 */
package com.ss.android.common.applog.filter;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.deviceregister.core.PrefsKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The v3 event filter from the log settings' "event_list": {"type": "block" or "allow", "events": [names]}.
 * A block list drops the named events, an allow list drops all others. The rules are kept for the next start.
 */
public final class EventFilter {
    private static final String PREF_KEY = "event_filter_rules";
    private final boolean allowList;
    private final Set<String> events = new HashSet<>();

    private EventFilter(JSONObject rules) {
        // Any type other than exactly "allow", including a missing one, makes a block list.
        allowList = rules != null && "allow".equals(rules.optString("type"));
        JSONArray names = rules == null ? null : rules.optJSONArray("events");
        for (int i = 0; names != null && i < names.length(); i++) {
            // Duplicate names collapse into one entry in the set.
            events.add(names.optString(i));
        }
    }

    /** The filter from the stored rules. */
    public static EventFilter create(Context context) {
        String stored = prefs(context).getString(PREF_KEY, null);
        try {
            return new EventFilter(stored == null ? null : new JSONObject(stored));
        } catch (Exception e) {
            return new EventFilter(null);
        }
    }

    /** The filter from a settings config (null or without rules: none), stored for the next start. */
    public static EventFilter create(Context context, JSONObject config) {
        JSONObject rules = config == null ? null : config.optJSONObject("event_list");
        SharedPreferences.Editor editor = prefs(context).edit();
        if (rules == null) {
            // Removing the key when the config has no rules means the next start also filters
            // nothing.
            editor.remove(PREF_KEY);
        } else {
            editor.putString(PREF_KEY, rules.toString());
        }
        // apply writes in the background, but the returned filter already uses the new rules.
        editor.apply();
        return new EventFilter(rules);
    }

    public boolean accept(String event, JSONObject params) {
        // An empty name list passes every event, even for an allow list, so "allow" with no names
        // blocks nothing.
        if (events.isEmpty()) {
            return true;
        }
        // True exactly when membership matches the mode. An allow list with "click" passes "click"
        // (true == true) and drops "view". A block list with "click" drops "click", because false
        // == true is false.
        return allowList == events.contains(event);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PrefsKeys.getPrefsName(), Context.MODE_PRIVATE);
    }
}
