/*
 * Starts an ACTION_VIEW intent for a url and turns the no-handler case into a false return instead
 * of an exception.
 */
package com.evtedor.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links outside the app.
 */
public final class NavigationUtils {
    private NavigationUtils() {
    }

    /** Opens url in the app that handles it (a browser for web links); false when none can. */
    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context, such as the application, needs
        // NEW_TASK or the platform throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Only ActivityNotFoundException is caught; any other failure from startActivity
            // reaches the caller.
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AppLogger.logWarning("NavigationUtils", "no app opens " + url);
            return false;
        }
    }

    /**
     * Same as openUrl; no browser is forced, the system picks the handler.
     */
    public static boolean openInBrowser(Context context, String url) {
        return openUrl(context, url);
    }
}
