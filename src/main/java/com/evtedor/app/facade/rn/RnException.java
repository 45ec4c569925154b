/*
 * Runtime exception carrying an integer error code that ErrorConsumer reads when it handles the
 * error.
 */
package com.evtedor.app.facade.rn;

public final class RnException extends RuntimeException {

    /**
     * The message-only constructor leaves this default of -1001.
     */
    public int errorCode = -1001;

    public RnException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public RnException(String message) {
        super(message);
    }
}
