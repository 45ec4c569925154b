/*
 * Asked by BaseActivity on each touch-down whether to cancel that gesture.
 */
package com.evtedor.app.facade.common;

/**
 * 用于处理事件流中的事件拦截。
 */
public interface TouchInterceptor {
    boolean consumesTouch();
}
