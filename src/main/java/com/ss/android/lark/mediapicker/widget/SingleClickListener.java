/*
 * Subclasses put their action in onSingleClick. onClick is final so the time check always runs,
 * and each instance keeps its own last-click time.
 */
package com.ss.android.lark.mediapicker.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Ignores a second click that comes within half a second of the last one it passed on.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    /**
     * Starting at minus the interval lets the first click pass, because uptime is never negative.
     */
    private long lastClick = -INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // With clicks at 1000, 1300 and 1600 ms, the second is dropped; a dropped click leaves
        // lastClick at 1000, so the third passes.
        if (now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
