package io.reactivex.j;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Forces onXXX events of a {@link Subscriber} to be sequential by enqueuing events
 * if there are multiple concurrent calls to onXXX methods.
 */

public final class a_2<T> implements FlowableSubscriber<T>, Subscription {
    // downstream subscriber
    final Subscriber<? super T> a;
    // whether an error is queued behind the pending events instead of ahead of them
    final boolean b;

    // upstream subscription
    Subscription c;

    // true while a thread is emitting to the downstream
    boolean d;
    // events queued while another thread is emitting
    AppendOnlyLinkedArrayList<Object> e;
    // a terminal event has been received
    volatile boolean f;

    /**
     * Serializes the calls to the given subscriber without delaying errors.
     *
     * @param downstream the actual Subscriber who has to be serialized.
     */
    public a_2(Subscriber<? super T> downstream) {
        this(downstream, (byte) 0);
    }

    // Errors are never delayed; the second argument is ignored.
    private a_2(Subscriber<? super T> downstream, byte ignored) {
        this.a = downstream;
        this.b = false;
    }

    @Override
    public final void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(c, s)) {
            c = s;
            a.onSubscribe(this);
        }
    }

    @Override
    public final void onNext(T t) {
        // Unlocked check of the volatile flag; it is rechecked under the lock because another
        // thread may terminate in between.
        if (f) {
            return;
        }
        if (t == null) {
            c.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (f) {
                return;
            }
            if (d) {
                AppendOnlyLinkedArrayList<Object> q = e;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    e = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            // Claiming emission inside the lock makes concurrent callers queue instead of calling
            // the downstream at the same time.
            d = true;
        }

        a.onNext(t);
        // Replays whatever other threads queued during the downstream call.
        a();
    }

    @Override
    public final void onError(Throwable t) {

        if (f) {
            RxJavaPlugins.onError(t);
            return;
        }

        boolean reportError;
        synchronized (this) {
            if (f) {
                reportError = true;
            } else {
                // While another thread emits, f is set at once so later events are dropped, and
                // the error reaches that thread through the queue.
                if (d) {
                    f = true;

                    AppendOnlyLinkedArrayList<Object> q = e;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<Object>(4);
                        e = q;
                    }
                    Object err = NotificationLite.error(t);
                    // b is always false in this class, so the q.setFirst branch is the one taken.
                    if (b) {
                        q.add(err);
                    } else {
                        q.setFirst(err);
                    }
                    return;
                }
                f = true;
                d = true;
                reportError = false;
            }
        }

        if (reportError) {
            RxJavaPlugins.onError(t);
        } else {
            a.onError(t);
        }
    }

    @Override
    public final void onComplete() {
        if (f) {
            return;
        }

        synchronized (this) {
            if (f) {
                return;
            }
            if (d) {

                AppendOnlyLinkedArrayList<Object> q = e;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    e = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            f = true;
            d = true;
        }
        a.onComplete();
    }

    // Hands the queued events to the downstream until nothing is left or the queue reports that it is done.
    private void a() {
        AppendOnlyLinkedArrayList<Object> q;
        for (;;) {
            synchronized (this) {
                // The whole queue is taken and the field cleared under the lock, so other threads
                // start a fresh queue while this one is replayed outside it.
                q = e;
                if (q == null) {
                    // d is cleared only under the lock after seeing no queue, so an event queued
                    // concurrently is never left without an emitter.
                    d = false;
                    return;
                }
                e = null;
            }

            // A true result ends draining with d still set, so no later caller becomes the
            // emitter.
            if (q.accept(a)) {
                return;
            }
        }
    }

    @Override
    public final void request(long n) {
        c.request(n);
    }

    @Override
    public final void cancel() {
        c.cancel();
    }
}
