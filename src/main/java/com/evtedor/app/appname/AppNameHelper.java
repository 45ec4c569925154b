package com.evtedor.app.appname;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * Fills the named placeholders ("{{name}}") of the app's strings.
 */
public final class AppNameHelper {
    private AppNameHelper() {
    }

    /** The string resId with the placeholder key replaced by value. */
    public static String getText(Context context, @StringRes int resId, String key, String value) {
        return context.getString(resId).replace("{{" + key + "}}", value == null ? "" : value);
    }
}
