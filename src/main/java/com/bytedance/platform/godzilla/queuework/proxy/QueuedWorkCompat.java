/*
 * Swaps private static lists of android.app.QueuedWork for proxy lists through reflection, once
 * per process. clearPending hands pending work to QueuedWork's own handler thread.
 */
package com.bytedance.platform.godzilla.queuework.proxy;

import android.os.Build;
import android.os.Handler;

import com.bytedance.platform.godzilla.logging.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * Android O and later: puts proxies in android.app.QueuedWork, so that waitToFinish() on the main
 * thread does not wait for the finishers of SharedPreferences.apply(). Up to Android P, where
 * processPendingWork copies and clears the work list, the work list is wrapped too, so the main
 * thread leaves the pending writes to QueuedWork's own thread.
 */
public final class QueuedWorkCompat {
    /**
     * Set only after a successful swap, so a failed hook can be retried by calling hook again.
     */
    private static boolean hooked;

    private QueuedWorkCompat() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized void hook() {
        if (hooked) {
            return;
        }
        try {
            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            Field lockField = queuedWork.getDeclaredField("sLock");
            lockField.setAccessible(true);
            // Holding QueuedWork's own lock while swapping keeps its code from touching the lists
            // mid-replacement.
            synchronized (lockField.get(null)) {
                Field finishers = queuedWork.getDeclaredField("sFinishers");
                finishers.setAccessible(true);
                finishers.set(null, new LinkedListProxy<Runnable>((LinkedList<Runnable>) finishers.get(null)));
                // sWork is replaced only up to Android P (API 28); later versions keep their own
                // list.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    Field work = queuedWork.getDeclaredField("sWork");
                    work.setAccessible(true);
                    work.set(null, new SynchronizedLinkedList<Runnable>((LinkedList<Runnable>) work.get(null)));
                }
            }
            hooked = true;
        } catch (Throwable t) {
            // Any reflection failure is logged rather than thrown, and hooked stays false.
            Logger2.error("QueuedWorkCompat", "hook failed: " + t);
        }
    }

    /**
     * Called when the main thread would clear the pending work: that work is run on QueuedWork's
     * own thread instead.
     */
    public static void clearPending() {
        try {
            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            // Both methods are private, hence setAccessible; they are looked up again on every
            // call.
            Method getHandler = queuedWork.getDeclaredMethod("getHandler");
            getHandler.setAccessible(true);
            final Method process = queuedWork.getDeclaredMethod("processPendingWork");
            process.setAccessible(true);
            ((Handler) getHandler.invoke(null)).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        process.invoke(null);
                    } catch (Exception e) {
                        // Failures inside the posted task are logged on that thread and never
                        // reach the caller, which has already returned.
                        Logger2.error("QueuedWorkCompat", "pending work failed: " + e);
                    }
                }
            });
        } catch (Throwable t) {
            Logger2.error("QueuedWorkCompat", "clearPending failed: " + t);
        }
    }
}
