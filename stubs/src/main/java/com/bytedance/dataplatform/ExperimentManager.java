package com.bytedance.dataplatform;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the A/B experiment SDK (not served by any registry). {@link #refresh} asks the
 * requester for the settings URL given to {@link #init}; the answer is
 * {"data": {key: {"val": value, "vid": version id}}}. {@link #getValue} reads an experiment's value
 * through the parser (the default when the experiment is not known) and reports each version id
 * the first time its experiment is read.
 */
public final class ExperimentManager {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();
    private static final Map<String, String> VERSIONS = new ConcurrentHashMap<>();
    private static final Set<String> EXPOSED = new LinkedHashSet<>();
    private static volatile boolean dataLoaded;
    private static String settingsUrl;
    private static ExperimentParser parser;
    private static ExposureListener exposureListener;
    private static ExperimentRequester requester;

    private ExperimentManager() {
    }

    /** Starts from no experiments. */
    public static synchronized void prepare() {
        VALUES.clear();
        VERSIONS.clear();
        EXPOSED.clear();
        dataLoaded = false;
    }

    public static synchronized void init(Application application, String url, ExperimentOptions options,
                                         ExperimentParser experimentParser, ExposureListener listener,
                                         ExperimentRequester experimentRequester) {
        settingsUrl = url;
        parser = experimentParser;
        exposureListener = listener;
        requester = experimentRequester;
    }

    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    /** Fetches the experiments again, on the calling thread; a failed fetch keeps the ones known. */
    public static void refresh() {
        ExperimentRequester current = requester;
        String body = current == null ? null : current.request(settingsUrl);
        if (body == null || body.isEmpty()) {
            return;
        }
        try {
            JSONObject data = new JSONObject(body).optJSONObject("data");
            if (data == null) {
                return;
            }
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject experiment = data.getJSONObject(key);
                Object value = experiment.opt("val");
                if (value == null || value == JSONObject.NULL) {
                    continue;
                }
                VALUES.put(key, value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value));
                String vid = experiment.optString("vid", "");
                if (vid.isEmpty()) {
                    VERSIONS.remove(key);
                } else {
                    VERSIONS.put(key, vid);
                }
            }
            dataLoaded = true;
        } catch (JSONException e) {
            // a malformed answer keeps the experiments known so far
        }
    }

    public static <T> T getValue(String key, Class<T> type, T defaultValue) {
        String json = VALUES.get(key);
        ExperimentParser current = parser;
        T value = json == null || current == null ? null : current.parse(json, type);
        if (value == null) {
            return defaultValue;
        }
        String vid = VERSIONS.get(key);
        String exposure = null;
        synchronized (EXPOSED) {
            if (vid != null && EXPOSED.add(vid)) {
                exposure = String.join(",", EXPOSED);
            }
        }
        if (exposure != null && exposureListener != null) {
            exposureListener.onExposure(exposure);
        }
        return value;
    }
}
