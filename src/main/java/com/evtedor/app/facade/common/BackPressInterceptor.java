package com.evtedor.app.facade.common;

/**
 * 用于处理{@link BaseActivity#onBackPressed()} 点击系统返回按钮时的拦截
 * 如果需要处理子fragment的返回时的拦截，直接继承{@link BaseFragment} 即可，
 * {@link BaseActivity#onBackPressed()}会向下查找和传递这个点击事件。
 */
public interface BackPressInterceptor {

    /**
     * Consume the back press event (click the back key)
     *
     * @return true if the back press should be consumed, otherwise false
     */
    boolean consumeBackPress();
}
