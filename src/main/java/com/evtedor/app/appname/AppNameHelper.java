package com.evtedor.app.appname;

import android.content.Context;

import androidx.annotation.StringRes;

import java.util.Collections;
import java.util.Map;

/**
 * Fills a string resource's {name} placeholders with values.
 */
public final class AppNameHelper {

    private AppNameHelper() {
    }

    public static String getText(Context context, @StringRes int resId, String key, String value) {
        return getTextWithParams(context, resId, Collections.singletonMap(key, value));
    }

    public static String getTextWithParams(Context context, @StringRes int resId, Map<String, String> params) {
        String text = context.getString(resId);
        for (Map.Entry<String, String> param : params.entrySet()) {
            text = text.replace("{" + param.getKey() + "}", String.valueOf(param.getValue()));
        }
        return text;
    }
}
