/*
 * Buffers onEvent calls made too early as seven-element arrays in a list guarded by the instance
 * lock. Only the first 200 are kept and later ones are dropped. replay hands them to
 * AppLog.onEvent in the order they arrived.
 */
package com.ss.android.common.applog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Holds the events logged before AppLog was set up (at most 200), until they are replayed. */
final class OpenTargets {
    private static final OpenTargets INSTANCE = new OpenTargets();
    private final List<Object[]> pending = new ArrayList<>();

    static OpenTargets getInstance() {
        return INSTANCE;
    }

    synchronized void onEvent(String category, String tag, String label, long extValue, long value, boolean isAd,
            JSONObject extJson) {
        if (pending.size() < 200) {
            // Numbers and the flag are boxed here, and replay's casts rely on this exact order of
            // elements.
            pending.add(new Object[] {category, tag, label, extValue, value, isAd, extJson});
        }
    }

    /** Replays the held events into AppLog and forgets them. */
    void replay() {
        List<Object[]> events;
        synchronized (this) {
            // Copies and clears under the lock but calls AppLog outside it. Events arriving during
            // a replay are held for the next replay.
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (Object[] e : events) {
            AppLog.onEvent((String) e[0], (String) e[1], (String) e[2], (Long) e[3], (Long) e[4], (Boolean) e[5],
                    (JSONObject) e[6]);
        }
    }
}
