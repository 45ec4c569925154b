/*
 * Two activity checks: whether a context is, or wraps, a given activity, and whether an activity
 * can still show UI.
 */
package com.evtedor.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Activity helpers.
 */
public final class ActivityUtils {
    /** Hot-patch handle of the activity checks that callers inline (LevelTipHandler). */
    public static com.bytedance.moss.IMoss changeQuickRedirect;

    private ActivityUtils() {
    }

    /** Whether context is activity, or wraps it. */
    public static boolean isContextOfActivity(Context context, Activity activity) {
        if (activity == null) {
            return false;
        }
        // Unwraps ContextWrapper layers one base context at a time, so a wrapper around the
        // activity, such as a themed context, still matches. Reaching a context that is neither
        // the activity nor a wrapper ends the walk with false.
        Context current = context;
        while (current != null) {
            if (current == activity) {
                return true;
            }
            current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
        }
        return false;
    }

    /** Whether activity can still show UI: not finishing and not destroyed. */
    public static boolean isActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
