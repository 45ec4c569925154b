/*
 * Drops repeated taps by comparing each click's time with the last accepted one.
 */
package com.evtedor.app.basewidgets;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming within 500 ms of the one it took.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is unaffected by clock changes. A lastClick of 0 means no click yet, and
        // ignored clicks do not reset the timer; for example, taps at 1000, 1300 and 1600 ms run
        // onSafeClick for 1000 and 1600 only.
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MS) {
            return;
        }
        lastClick = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
