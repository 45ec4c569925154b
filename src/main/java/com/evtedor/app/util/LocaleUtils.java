package com.evtedor.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Applies the app's language to a configuration or to a context's resources.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * Sets the locale on the given configuration and returns it.
     */
    public static Configuration applyLocale(Configuration configuration, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        }
        configuration.setLocale(locale);
        return configuration;
    }

    /**
     * Makes the context's resources (and the default locale) use the given locale.
     */
    public static void setAppLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = applyLocale(new Configuration(resources.getConfiguration()), locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
