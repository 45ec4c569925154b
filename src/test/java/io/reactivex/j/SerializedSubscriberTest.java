/*
 * Asserts that calls made on the wrapper around downstream while one onNext is still inside
 * downstream are held back. They are then delivered one at a time, in the order made, and an
 * onNext made after onComplete never arrives. Latches hold thread one inside onNext(1) while the
 * test thread makes its calls.
 */
package io.reactivex.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.internal.subscriptions.BooleanSubscription;
import io.reactivex.subscribers.DefaultSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class SerializedSubscriberTest {

    @Test
    public void concurrentOnNextIsDeliveredOneAtATimeInOrder() throws Exception {
        final CountDownLatch inFirst = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicBoolean overlap = new AtomicBoolean();
        final AtomicBoolean busy = new AtomicBoolean();
        final List<Object> seen = new ArrayList<>();
        final CountDownLatch completed = new CountDownLatch(1);
        DefaultSubscriber<Integer> downstream = new DefaultSubscriber<Integer>() {
            @Override public void onNext(Integer v) {
                // busy marks downstream as entered; a failed compareAndSet means two onNext calls
                // overlapped.
                if (!busy.compareAndSet(false, true)) overlap.set(true);
                seen.add(v);
                if (v == 1) {
                    inFirst.countDown();
                    // Keeps thread one inside downstream for up to 5 s while the test thread makes
                    // its calls; an interrupt only ends the wait.
                    try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
                }
                busy.set(false);
            }
            @Override public void onError(Throwable t) { seen.add(t); }
            @Override public void onComplete() { seen.add("done"); completed.countDown(); }
        };
        final a_2<Integer> serialized = new a_2<>(downstream);
        serialized.onSubscribe(new BooleanSubscription());

        Thread first = new Thread(() -> serialized.onNext(1));
        first.start();
        assertTrue(inFirst.await(5, TimeUnit.SECONDS));
        // While thread one is inside the downstream, these calls return at once and are queued.
        serialized.onNext(2);
        serialized.onNext(3);
        serialized.onComplete();
        serialized.onNext(4);
        // Only 1 has been delivered so far: 2, 3 and the completion wait until thread one leaves
        // onNext(1).
        assertEquals(Arrays.<Object>asList(1), seen);
        release.countDown();
        first.join(5000);

        assertTrue(completed.await(5, TimeUnit.SECONDS));
        assertFalse(overlap.get());
        // 4 is absent because it was sent after onComplete.
        assertEquals(Arrays.<Object>asList(1, 2, 3, "done"), seen);
    }
}
