/*
 * Base class for objects that set up the preferences of a screen for an activity. It holds the
 * screen directly and the activity weakly, and subclasses do their binding in setupPreferences.
 */
package com.evtedor.android.debug;

import android.app.Activity;
import android.preference.PreferenceScreen;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class PreferenceController {
    protected PreferenceScreen screen;
    /**
     * Held weakly so the controller does not keep the activity alive; subclasses must handle get()
     * returning null.
     */
    protected WeakReference<Activity> activityRef;

    public PreferenceController(@NonNull PreferenceScreen screen, @NonNull Activity activity) {
        this.screen = screen;
        this.activityRef = new WeakReference<>(activity);
    }


    /** Binds the screen's preferences to what they show and change. */
    public abstract void setupPreferences();
}
