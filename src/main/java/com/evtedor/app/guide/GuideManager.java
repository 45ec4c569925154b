/*
 * Static entry point for guides. Each with call makes a new GuideTask bound to the activity whose
 * content view the guide will cover.
 */
package com.evtedor.app.guide;

import android.app.Activity;

import com.evtedor.app.guide.core.GuideTask;

/**
 * Entry to the guide overlay: with(activity) starts describing the pages of one guide.
 */
public final class GuideManager {
    private GuideManager() {
    }

    public static GuideTask with(Activity activity) {
        return new GuideTask(activity);
    }
}
