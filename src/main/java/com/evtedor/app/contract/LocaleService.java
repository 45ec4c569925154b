/*
 * Defines the locale contract as a @LocalService. getLanguage and getCountry report the running
 * locale, setApplication hands the app over, and initApplication does nothing unless overridden.
 * LocaleHolder keeps the forced locale in one static field shared across the process.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.binder.annotation.LocalService;

import java.util.Locale;

/**
 * The language and country the app runs in.
 */
@LocalService
public interface LocaleService {

    String getLanguage();

    String getCountry();

    void setApplication(Application application);

    /** Called when the service starts, with the app. */
    default void initApplication(Application application) {
    }

    /**
     * The locale the app forces at start, read by the web views.
     */
    class LocaleHolder {
        /**
         * Null until something assigns it. Because it is static, reads through LocaleHolder or
         * AbsLocaleProvider reach this one field.
         */
        public static Locale currentLocale;
    }

    /** The same locale under the name the app sets it by. */
    class AbsLocaleProvider extends LocaleHolder {
    }
}
