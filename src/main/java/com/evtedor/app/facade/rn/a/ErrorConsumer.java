/*
 * RxJava error consumer that resolves any Throwable to an error code, passes it to handleError,
 * and then always calls onFailure.
 */
package com.evtedor.app.facade.rn.a;

import com.evtedor.app.facade.rn.RnException;
import com.evtedor.rn.common_business.BridgeException;

import io.reactivex.functions.Consumer;

public abstract class ErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable error) throws Exception {
        if (error instanceof RnException) {
            int errorCode = ((RnException) error).errorCode;
            handleError(errorCode, error);
        } else if (error instanceof BridgeException) {
            // Bridge errors are wrapped as an RnException with code -1002, so onFailure receives
            // that wrapper; other non-RnException errors are passed through unchanged with code
            // -1001.
            error = new RnException(
                    -1002, error.getMessage()
            );
            handleError(-1002, error);
        } else {
            handleError(-1001, error);
        }
        onFailure(error);
    }

    public abstract void onFailure(Throwable error);

    /**
     * The default does nothing, so only subclasses that override it react to the code.
     */
    public void
    handleError(int errorCode, Throwable error) {
    }
}
