/*
 * Fills named placeholders in string resources. Every public method builds a params map (one
 * entry, the caller's map or an empty one) and passes it through getTextWithParams into fill. fill
 * replaces each "{key}" with its value and then "{appName}" with the application label.
 */
package com.evtedor.app.appname;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/**
 * Texts with named placeholders: "{key}" in a string resource is replaced by the value given for
 * key, and "{appName}" by the app's name.
 */
public final class AppNameHelper {
    private static final String APP_NAME_KEY = "appName";

    private AppNameHelper() {
    }

    /** The text of resId with {key} replaced by value. */
    public static String getText(Context context, int resId, String key, String value) {
        return getTextWithParams(context, resId, Collections.singletonMap(key, value));
    }

    /** The text of resId with each {key} of params replaced by its value. */
    public static String getTextWithParams(Context context, int resId, Map<String, String> params) {
        return fill(context, context.getString(resId), params);
    }

    /** The text of resId with params and the app's name filled in (overseas builds use the same name). */
    public static String getTextWithAppName(Context context, int resId, Map<String, String> params, boolean isOverseas) {
        return getTextWithParams(context, resId, params);
    }

    /** The text of resId with the app's name filled in. */
    public static String getAppNameText(Context context, int resId, boolean isOverseas) {
        return getTextWithParams(context, resId, Collections.<String, String>emptyMap());
    }

    /**
     * Replacements run in the map's iteration order, so a value that contains another "{key}" can
     * be replaced again by a later entry. A null value is inserted as "null" through
     * String.valueOf, and a null map leaves only the app-name step. Example: "Hi {name}" with
     * name=Ann gives "Hi Ann".
     */
    private static String fill(Context context, String text, Map<String, String> params) {
        String result = text;
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                result = result.replace("{" + param.getKey() + "}", String.valueOf(param.getValue()));
            }
        }
        // Params are applied first, so a caller's own appName entry wins over the label. The
        // package manager is asked for the label only when the placeholder is still present.
        if (result.contains("{" + APP_NAME_KEY + "}")) {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            result = result.replace("{" + APP_NAME_KEY + "}", label);
        }
        return result;
    }
}
