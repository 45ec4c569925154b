package com.google.android.gms.tasks;

/** Stand-in for Play Services' Task: an already finished result or failure (the sign-in stand-in's answers). */
public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception == null) {
            return result;
        }
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        // Other failure types surface as IllegalStateException here; Play Services wraps them in
        // RuntimeExecutionException.
        throw new IllegalStateException(exception);
    }
}
