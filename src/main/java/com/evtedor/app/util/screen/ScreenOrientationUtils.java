/*
 * Pins an activity to its current orientation family by setting its requested orientation.
 */
package com.evtedor.app.util.screen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Screen orientation helpers.
 */
public final class ScreenOrientationUtils {
    private ScreenOrientationUtils() {
    }

    /** Keeps the activity in the orientation it has now. */
    public static void lockOrientation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Landscape becomes sensor landscape, which still lets the device turn 180 degrees between
        // the two landscape sides. Any other value, portrait or undefined, becomes sensor
        // portrait.
        activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
