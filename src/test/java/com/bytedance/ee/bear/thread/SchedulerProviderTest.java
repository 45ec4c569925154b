/*
 * Checks that SchedulerProvider's schedulers run work on the right threads. The IO and compute
 * schedulers must run work away from the main looper's thread. The ui scheduler must deliver
 * results back onto that thread.
 */
package com.bytedance.ee.bear.thread;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class SchedulerProviderTest {

    @Test
    public void ioRunsOffTheMainThreadAndUiBringsResultsBack() throws Exception {
        // The ui scheduler targets the main looper, so the provider is set up with the application
        // before any scheduler is used.
        SchedulerProvider.init(RuntimeEnvironment.getApplication());
        Thread main = Looper.getMainLooper().getThread();
        AtomicReference<Thread> worked = new AtomicReference<>();
        AtomicReference<Thread> delivered = new AtomicReference<>();

        // The callable records the thread it ran on; the subscriber records the thread that
        // received it. Comparing both with main tells the two schedulers apart.
        Single.fromCallable(Thread::currentThread)
                .subscribeOn(SchedulerProvider.getIoScheduler())
                .observeOn(SchedulerProvider.ui())
                .subscribe(thread -> {
                    worked.set(thread);
                    delivered.set(Thread.currentThread());
                });
        // Polls for up to 5000 ms, because the IO work finishes on another thread at an unknown
        // time.
        long end = System.currentTimeMillis() + 5000;
        while (delivered.get() == null && System.currentTimeMillis() < end) {
            // Robolectric does not run posted main-looper tasks by itself, so idling it here is
            // what lets observeOn(ui()) deliver.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertNotSame(main, worked.get());
        assertSame(main, delivered.get());
        // blockingGet waits on the calling thread, so no looper idling is needed for the compute
        // case.
        assertNotSame(main, Single.fromCallable(Thread::currentThread)
                .subscribeOn(SchedulerProvider.getComputeScheduler()).blockingGet());
    }
}
