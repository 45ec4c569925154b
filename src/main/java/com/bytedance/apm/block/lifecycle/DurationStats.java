package com.bytedance.apm.block.lifecycle;

import android.os.SystemClock;

public final class DurationStats {
    private static final long AMPLITUDE_THRESHOLD = 100L;

    // 0: time of first record, 1: count, 2: min, 3: max
    public long[] values = new long[4];

    public boolean updated = false;

    public final boolean exceedsThreshold()  {
        // the spread between the longest and the shortest duration
        return values[3] - values[2] > AMPLITUDE_THRESHOLD;
    }

    /**
     * Each call adds one to the count; updated is only ever set to true here, never cleared.
     */
    public final void record(long duration) {
        long[] v = values;
        // Zero means nothing recorded yet, so only the first call stamps the start time.
        if (v[0] == 0) {
            v[0] = SystemClock.uptimeMillis(); // time of first record
        }
        v[1]++; // increase duration count
        // the first duration is the first min
        if (v[1] == 1 || duration < v[2]) {
            v[2] = duration; // update min duration
        }
        if (duration > v[3]) {
            v[3] = duration; // update max duration
        }
        updated = true;
    }
}
