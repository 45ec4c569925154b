/*
 * Decides, for each navigation a WebView attempts, whether to open the URL in another app, load it
 * in place, pass it to H5PageJumpService, or let the WebView go on. URLs outside the http, https
 * and bundled-asset prefixes and the mubu and transno prefixes are sent as ACTION_VIEW intents.
 * All other URLs are routed by the back/forward history and the hit-test result.
 */
package com.evtedor.app.facade.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.util.AppLogger;

/**
 * URL拦截器
 */
public class UrlInterceptWebViewClient extends WebViewClient {

    private H5PageJumpService pageJumpService;

    public UrlInterceptWebViewClient(H5PageJumpService pageJumpService) {
        this.pageJumpService = pageJumpService;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With a null URL, returning false leaves handling to the WebView.
        if (url == null) {
            return false;
        }

        try {
            if (!url.startsWith("http://")
                    && !url.startsWith("https://")
                    && !url.startsWith("file:///android_asset/")
                    && !url.startsWith("mubu")
                    && !url.startsWith("transno")) {
                // If the view's context is not an Activity, the intent is not started and the URL
                // falls through to the routing below. If no app can handle the intent, the
                // exception is caught below.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // 只有 Activity 的 context 才能直接打开外部链接
                if (view.getContext() instanceof Activity) {
                    ((Activity) view.getContext()).startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            AppLogger.logInfo("UrlInterceptWebViewClient", "shouldOverrideUrlLoading", e);
            // Returning true marks the load as handled, so the WebView does not try a URL that
            // failed to open externally.
            return true;
        }

        WebView.HitTestResult result = view.getHitTestResult();
        // An empty back/forward list means no page has loaded yet, so the URL is loaded directly
        // in this WebView. Otherwise, a null hit-test result or any type other than 0 sends the
        // URL to pageJumpService.
        if (view.copyBackForwardList().getSize() <= 0) {
            view.loadUrl(url);
            return true;
        } else {
            if (result == null || result.getType() != 0) {
                pageJumpService.openUrl(url);
                return true;
            }
            //如果是用户手动点击的，浏览器会获得一个 WebView.HitTestResult。
            //如果是JS自动加载的，会走到getType() == 0这个分支
            //自动加载的跳转，忽略掉。
            return false;
        }
    }
}
