/*
 * Turns a failure into one int: the HTTP status for Retrofit's HttpException, otherwise a negative
 * code chosen by the exception's type.
 */
package com.evtedor.app.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Error codes for reports: the HTTP status of a failed response, or a negative code for the kind
 * of network failure.
 */
public final class ErrorCodeUtil {
    public static final int NO_NETWORK = -1;
    public static final int TIMEOUT = -2;
    public static final int IO_ERROR = -3;
    public static final int UNKNOWN = -100;

    private ErrorCodeUtil() {
    }

    public static int getErrorCode(Throwable throwable) {
        // Order matters: SocketTimeoutException is an InterruptedIOException, and all of these are
        // IOExceptions, so the specific checks come before the IOException fallback. Examples:
        // SocketTimeoutException gives -2, EOFException gives -3 and IllegalStateException gives
        // -100.
        if (throwable instanceof HttpException) {
            return ((HttpException) throwable).code();
        } else if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            return NO_NETWORK;
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof InterruptedIOException) {
            return TIMEOUT;
        } else if (throwable instanceof IOException) {
            return IO_ERROR;
        }
        return UNKNOWN;
    }

    /** Network trouble and server answers are expected failures, not faults worth reporting. */
    public static boolean isKnownError(Throwable throwable) {
        // Anything else, such as a runtime exception, counts as unexpected.
        return throwable instanceof IOException || throwable instanceof HttpException;
    }
}
