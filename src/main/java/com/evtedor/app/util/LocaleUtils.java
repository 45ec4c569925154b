/*
 * Switches the app to a locale by setting the JVM default and rewriting the configuration of the
 * context's Resources in place, so later lookups through that object use the new locale.
 */
package com.evtedor.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Sets the locale the app's resources use.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** config with locale as its locale. */
    public static Configuration applyLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
        return config;
    }

    /** Makes context's resources (and the default locale) use locale. */
    @SuppressWarnings("deprecation")
    public static void setAppLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy of the current configuration is changed, so only the locale differs and the live
        // object isn't edited before the update.
        Configuration config = applyLocale(new Configuration(resources.getConfiguration()), locale);
        // Deprecated, hence the suppression; it changes this Resources object only, and views
        // already inflated keep their text until rebuilt.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
