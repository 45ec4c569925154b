package io.reactivex.j;

import io.reactivex.i_2;
import io.reactivex.internal.i.g;

import org.a.c_2;
import org.a.d;

/**
 * Forces onXXX events of a {@link c_2} to be sequential by enqueuing events
 * if there are multiple concurrent calls to onXXX methods.
 */

public final class a_2<T> implements i_2<T>, d {
    // downstream subscriber
    final c_2<? super T> a;
    // whether an error is queued behind the pending events instead of ahead of them
    final boolean b;

    // upstream subscription
    d c;

    // true while a thread is emitting to the downstream
    boolean d;
    // events queued while another thread is emitting
    io.reactivex.internal.util.a_2<Object> e;
    // a terminal event has been received
    volatile boolean f;

    /**
     * Serializes the calls to the given subscriber without delaying errors.
     *
     * @param downstream the actual Subscriber who has to be serialized.
     */
    public a_2(c_2<? super T> downstream) {
        this(downstream, (byte) 0);
    }

    // Errors are never delayed; the second argument is ignored.
    private a_2(c_2<? super T> downstream, byte ignored) {
        this.a = downstream;
        this.b = false;
    }

    @Override
    public final void onSubscribe(d s) {
        if (g.validate(c, s)) {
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
                io.reactivex.internal.util.a_2<Object> q = e;
                if (q == null) {
                    q = new io.reactivex.internal.util.a_2<Object>();
                    e = q;
                }
                q.a(io.reactivex.internal.util.g.next(t));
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
            io.reactivex.f.a_2.a(t);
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

                    io.reactivex.internal.util.a_2<Object> q = e;
                    if (q == null) {
                        q = new io.reactivex.internal.util.a_2<Object>();
                        e = q;
                    }
                    Object err = io.reactivex.internal.util.g.error(t);
                    // b is always false in this class, so the q.b branch is the one taken.
                    if (b) {
                        q.a(err);
                    } else {
                        q.b(err);
                    }
                    return;
                }
                f = true;
                d = true;
                reportError = false;
            }
        }

        if (reportError) {
            io.reactivex.f.a_2.a(t);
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

                io.reactivex.internal.util.a_2<Object> q = e;
                if (q == null) {
                    q = new io.reactivex.internal.util.a_2<Object>();
                    e = q;
                }
                q.a(io.reactivex.internal.util.g.complete());
                return;
            }
            f = true;
            d = true;
        }
        a.onComplete();
    }

    // Hands the queued events to the downstream until nothing is left or the queue reports that it is done.
    private void a() {
        io.reactivex.internal.util.a_2<Object> q;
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
            if (q.a(a)) {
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
