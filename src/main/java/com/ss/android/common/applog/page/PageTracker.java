/*
 * Adds up how long the pages of one session were in the foreground, across process deaths, keeping
 * all state in the registration preferences rather than in fields. onPageStart records the start
 * time and zeroes the total when the session id differs. onPageEnd adds the elapsed span to the
 * total and clears the start, so each start is counted once. Calls are expected to alternate start
 * and end within one session id.
 */
package com.ss.android.common.applog.page;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.deviceregister.core.PrefsKeys;

/**
 * Keeps the foreground time of the current session in the preferences, so that the time of a page still open
 * when the process dies is known on the next start ("page_session", "page_start", "page_foreground_ms").
 */
public final class PageTracker {
    private static PageTracker instance;
    private final Context context;

    private PageTracker(Context context) {
        this.context = context;
    }

    public static synchronized PageTracker getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The cached instance is replaced when a different application context arrives, and it
        // never holds an activity.
        if (instance == null || instance.context != app) {
            instance = new PageTracker(app);
        }
        return instance;
    }

    public void onPageStart(long time, String sessionId) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (!sessionId.equals(prefs.getString("page_session", null))) {
            // A new session id restarts the total at zero, while the same id keeps adding to it.
            editor.putString("page_session", sessionId).putLong("page_foreground_ms", 0L);
        }
        editor.putLong("page_start", time).apply();
    }

    public void onPageEnd(long time, String sessionId) {
        SharedPreferences prefs = prefs();
        long start = prefs.getLong("page_start", 0L);
        // A start of 0 means no page is open (never started or already ended), so a repeated end
        // adds nothing. An end from another session is dropped too.
        if (start <= 0L || !sessionId.equals(prefs.getString("page_session", null))) {
            return;
        }
        // Example: total 2000, start 10000 and end 13000 give 5000. A clock that went backwards
        // adds 0 rather than subtracting.
        long total = prefs.getLong("page_foreground_ms", 0L) + Math.max(0L, time - start);
        prefs.edit().putLong("page_foreground_ms", total).putLong("page_start", 0L).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PrefsKeys.getPrefsName(), Context.MODE_PRIVATE);
    }
}
