/*
 * Page-load listener for one preloaded web view. When the page finishes, it closes the load that
 * PreloadWebViewProvider.loadWebView started, hands the view to the provider to be delivered or
 * cached, reports the load time, and cancels the pending timeout so the view is not discarded.
 */
package com.evtedor.common_app_lib.serviceimpl.editor;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.facade.web.BridgeWebView;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;

public final class PreloadPageClient extends WebViewClient {

    public static IMoss mossHandle;
    final BridgeWebView bridgeView;
    final PreloadWebViewProvider provider;
    /**
     * Wall-clock milliseconds when loading began; onPageFinished subtracts it from the current
     * time, e.g. a start of 1000 and a finish at 1800 report 800.
     */
    final long startTime;
    final Runnable timeoutRunnable;


    PreloadPageClient(PreloadWebViewProvider provider,
                      BridgeWebView view,
                      long startTime,
                      Runnable runnable) {
        this.provider = provider;
        this.bridgeView = view;
        this.startTime = startTime;
        this.timeoutRunnable = runnable;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (MossProxy.iS(new Object[]{view, url}, this, mossHandle, false, 7251, new Class[]{WebView.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, url}, this, mossHandle, false, 7251, new Class[]{WebView.class, String.class}, Void.TYPE);
            return;
        }

        super.onPageFinished(view, url);

        AppLogger.logWarning("PreloadWebViewProvider", "getLoadWebSingle()... onPageFinished ");

        // Balances the increment made in loadWebView, so preload no longer counts this view as in
        // flight.
        provider.loadingCount -= 1;

        bridgeView.setFallbackWebViewClient(this);
        provider.offerWebView(bridgeView);
        provider.loadTimeTracker.reportLoadStage(System.currentTimeMillis() - startTime);
        // Once removed, the runnable can no longer call discardWebView on a view that already
        // loaded.
        MainThread2.removeCallbacks(timeoutRunnable);
    }
}
