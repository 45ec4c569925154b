package com.evtedor.rn.runtime.bridge;

/**
 * 拦截器标记接口
 */
public interface BridgeInterceptor {
}
