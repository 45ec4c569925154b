/*
 * Reports the language and country codes of the application's current configuration locale. The
 * Application comes from setApplication or initApplication, and both getters dereference it, so
 * one of those must run before any getter call.
 */
package com.evtedor.common_app_lib.serviceimpl;

import android.app.Application;

import com.evtedor.app.contract.LocaleServiceModule;

public final class LocaleServiceImpl extends LocaleServiceModule {
    private Application application;

    @Override
    public String getLanguage() {
        return application.getResources().getConfiguration().locale.getLanguage();

    }

    @Override
    public String getCountry() {
        return application.getResources().getConfiguration().locale.getCountry();
    }

    @Override
    public void setApplication(Application application) {
        this.application = application;
    }

    @Override
    public void initApplication(final Application application) {
        super.initApplication(application);
        this.application = application;

    }
}
