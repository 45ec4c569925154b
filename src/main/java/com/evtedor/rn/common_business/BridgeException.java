/*
 * Unchecked exception that carries a bridge error code alongside its message. callBridgeAsync
 * emits it when a JS request fails.
 */
package com.evtedor.rn.common_business;

import com.bytedance.moss.IMoss;

public final class BridgeException extends RuntimeException {

    private static final String BRIDGE_INNER_ERROR = "-1110000";
    public static IMoss changeQuickRedirect;
    private final String code;

    public BridgeException(String code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Without an explicit code, getCode returns BRIDGE_INNER_ERROR.
     */
    public BridgeException(String message) {
        super(message);
        this.code = BRIDGE_INNER_ERROR;
    }

    public final String getCode() {
        return this.code;
    }
}
