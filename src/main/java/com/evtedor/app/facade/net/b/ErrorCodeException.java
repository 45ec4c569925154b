/*
 * Unchecked exception NetResponseTransformer raises for a non-zero code. It carries the code, the
 * server message and the ErrorInfo so consumers can branch on them.
 */
package com.evtedor.app.facade.net.b;

import com.evtedor.app.contract.bean.ResponseBaseData;

/**
 * A server answer with a non-zero code.
 */
public class ErrorCodeException extends RuntimeException {
    private final int errorCode;
    private final String errorMessage;
    private final ResponseBaseData.ErrorInfo errorInfo;

    public ErrorCodeException(int errorCode, String errorMessage, ResponseBaseData.ErrorInfo errorInfo) {
        // This message is for logs: code 5 with a null msg reads "code 5: null". The raw msg stays
        // in errorMessage.
        super("code " + errorCode + ": " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Null unless the envelope had one; for code 2, ToastErrorConsumer passes it to the
     * token-invalid dialog.
     */
    public ResponseBaseData.ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
