/*
 * Unchecked, so it can be thrown from setup code without a throws clause.
 */
package com.evtedor.app.facade.net.exception;

/**
 * The network client could not be set up.
 */
public class NetworkException extends RuntimeException {
    public NetworkException(String message) {
        super(message);
    }
}
