/*
 * Consumer for an Rx subscription's error callback. It turns any Throwable into an int code and
 * splits the handling into two overridable steps. accept is final, so every subclass keeps the
 * order: handleError acts on the code first, then onError does the caller's extra work.
 */
package com.evtedor.app.facade.net.a;

import com.evtedor.app.facade.net.b.ErrorCodeException;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ErrorCodeUtil;

import io.reactivex.functions.Consumer;

/**
 * The error end of a network subscription: every failure reaches handleError with its code (the
 * server's error code, or ErrorCodeUtil's code for any other failure), then onError.
 */
public class ErrorConsumer implements Consumer<Throwable> {

    @Override
    public final void accept(Throwable throwable) {
        // ErrorCodeException carries the server's code directly; every other throwable is mapped
        // to a code by ErrorCodeUtil.
        int errorCode = throwable instanceof ErrorCodeException
                ? ((ErrorCodeException) throwable).getErrorCode() : ErrorCodeUtil.getErrorCode(throwable);
        // handleError always runs before onError.
        handleError(errorCode, throwable);
        onError(throwable);
    }

    /**
     * Does nothing by default; ToastErrorConsumer shows the error.
     */
    public void handleError(int errorCode, Throwable throwable) {
    }

    /**
     * The caller's hook after handleError; logs by default.
     */
    public void onError(Throwable throwable) {
        // A subclass that overrides onError without calling super drops this log line.
        AppLogger.e("ErrorConsumer", "request failed", throwable);
    }
}
