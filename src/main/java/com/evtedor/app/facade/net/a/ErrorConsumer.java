package com.evtedor.app.facade.net.a;

import com.evtedor.app.util.AppLogger;

import io.reactivex.functions.Consumer;

/**
 * The error end of a network subscription: every failure reaches onError.
 */
public class ErrorConsumer implements Consumer<Throwable> {

    @Override
    public final void accept(Throwable throwable) {
        onError(throwable);
    }

    /**
     * Logs by default; subclasses show or handle the error.
     */
    public void onError(Throwable throwable) {
        AppLogger.e("ErrorConsumer", "request failed", throwable);
    }
}
