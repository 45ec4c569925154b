package com.evtedor.common_app_lib.serviceimpl.editor;

import com.evtedor.app.contract.webview.BaseWebView;

/**
 * 预加载webview的回调
 */
public interface WebViewCallback {
    /**
     * 超时
     */
    void notifyTimeout();

    /**
     * consume webview
     */
    boolean consume(BaseWebView webView);
}
