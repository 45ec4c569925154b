package com.prirerel.app;

import com.evtedor.app.facade.common.BaseApplication;

/**
 * The app module's application, first in {@link com.prirerel.app.config.ModuleApplicationProvider}'s list; the
 * app module's start-up runs in {@link MainApplication} itself, so it adds nothing to the base.
 */
public final class AppModuleApplication extends BaseApplication {
}
