/*
 * Checks that a MetaSyncTimer with a 30-second period runs its task exactly once after
 * scheduleNext(0L) and a drain of the main looper, then stops it and drains again so nothing stays
 * queued.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetaSyncTimerTest {
    @Test
    public void aNewTimerRunsItsTaskOnceScheduled() {
        AtomicInteger runs = new AtomicInteger();
        MetaSyncTimer timer = new MetaSyncTimer(30 * 1000L, runs::incrementAndGet);
        timer.scheduleNext(0L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
        timer.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
