package com.evtedor.rn.runtime.bridge;

/**
 * The interceptor a client gets when none is given: it lets every message through.
 */
public final class DefaultBridgeInterceptor implements BridgeInterceptor {
}
