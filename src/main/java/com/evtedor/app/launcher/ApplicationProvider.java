/*
 * Returns an array, so a single provider can hand over several applications at once.
 */
package com.evtedor.app.launcher;

import android.app.Application;

/**
 * Names the applications of the app's modules; the main application starts each of them with itself.
 */
public interface ApplicationProvider {

    Application[] provideApplications();
}
