/*
 * Fills a named placeholder in a string resource. Every {{key}} is replaced, and a string without
 * one comes back unchanged.
 */
package com.ss.android.lark.mediapicker.util;

import android.content.Context;

import androidx.annotation.StringRes;

public final class StringFormatter {
    private StringFormatter() {
    }

    /**
     * The string with its {{key}} placeholder replaced by the value.
     */
    public static String format(Context context, @StringRes int res, String key, String value) {
        return context.getString(res).replace("{{" + key + "}}", value);
    }
}
