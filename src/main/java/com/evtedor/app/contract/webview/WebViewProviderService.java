package com.evtedor.app.contract.webview;

import com.bytedance.ee.bear.binder.annotation.LocalService;

import io.reactivex.Single;

/**
 * 通过暴露本Service,外部获取相关的WebView对象
 */
@LocalService
public interface WebViewProviderService {

    /**
     * 获取WebView对象
     */
    Single<BaseWebView> observeWebView();

}
