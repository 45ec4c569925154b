/*
 * Retry handler for RxJava retryWhen: it allows one resubscription after a TimeoutException and
 * passes any other error, or a second timeout, downstream.
 */
package com.evtedor.common_app_lib.serviceimpl.editor;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class TimeoutRetryFunction implements Function {

    public static IMoss mossHandle;
    /**
     * Retries left for this instance; observeWebView builds a new instance on each call, so each
     * returned Single gets its own single retry.
     */
    private int retriesLeft = 1;


    /**
     * Apply some calculation to the input value and return some other value.
     *
     * @param o the input value
     * @return the output value
     * @throws Exception on error
     */
    @Override
    public final Object apply(Object o) throws Exception {
        if (MossProxy.iS(new Object[]{o}, this, mossHandle, false, 7259, new Class[]{Object.class}, Object.class)) {
            return MossProxy.aD(new Object[]{o}, this, mossHandle, false, 7259, new Class[]{Object.class}, Object.class);
        }
        // The argument is the Flowable of errors that retryWhen supplies; a second MossProxy check
        // follows, for the typed form of this method.
        Flowable<Throwable> errors = (Flowable<Throwable>) o;
        if (MossProxy.iS(new Object[]{errors}, this, mossHandle, false, 7258, new Class[]{Flowable.class}, Publisher.class)) {
            return (Publisher) MossProxy.aD(new Object[]{errors}, this, mossHandle, false, 7258, new Class[]{Flowable.class}, Publisher.class);
        }
        return errors.flatMap(throwable -> resolveRetry(throwable));
    }

    private Publisher<?> resolveRetry(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 7260, new Class[]{Throwable.class}, Publisher.class)) {
            return (Publisher) MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 7260, new Class[]{Throwable.class}, Publisher.class);
        }
        if (throwable instanceof TimeoutException && retriesLeft > 0) {
            retriesLeft--;
            // A zero-delay timer emits one item on the UI scheduler, which retryWhen takes as the
            // signal to resubscribe, so the load restarts on the main thread.
            return Flowable.timer(0, TimeUnit.MILLISECONDS, SchedulerProvider.getUiScheduler());
        }
        return Flowable.error(throwable);
    }
}
