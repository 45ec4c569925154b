/*
 * Produces strictly increasing microsecond readings, across threads, from a millisecond wall
 * clock.
 */
package com.bytedance.tracing.internal.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A clock for trace ids: microseconds since the epoch, never the same reading twice.
 */
public final class TraceClock {
    private static final AtomicLong last = new AtomicLong();

    private TraceClock() {
    }

    public static long now() {
        long micros = System.currentTimeMillis() * 1000L;
        while (true) {
            long previous = last.get();
            // For example, two calls in millisecond 5 give 5000 and then 5001. If the wall clock
            // steps back, readings go on from the last value plus one, and a failed
            // compare-and-set makes the loop retry.
            long next = Math.max(micros, previous + 1);
            if (last.compareAndSet(previous, next)) {
                return next;
            }
        }
    }
}
