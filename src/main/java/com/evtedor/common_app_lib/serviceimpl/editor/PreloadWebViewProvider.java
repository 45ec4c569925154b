/*
 * Keeps a small pool of editor web views that are loaded ahead of use and hands them to one
 * registered WebViewCallback. Each load ends either in PreloadPageClient.onPageFinished, which
 * passes the view to offerWebView, or in a timeout that destroys it and notifies the listener. The
 * listener's consume result decides whether a view leaves or joins the pending list. A crashed
 * render process removes and destroys the view.
 */
package com.evtedor.common_app_lib.serviceimpl.editor;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.bean.OpenDocCloudConfigBean;
import com.evtedor.app.editor.webview.EditorUaSetting;
import com.evtedor.app.facade.web.BridgeWebView;
import com.evtedor.app.facade.web.handler.WebLogHandler;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;

import java.util.ArrayList;
import java.util.List;

//预加载webview逻辑

public class PreloadWebViewProvider {

    /**
     * Each method first asks MossProxy.iS whether its numbered call should be diverted; if so,
     * MossProxy.aD runs instead, the body is skipped, and aD's result is returned where the method
     * has one.
     */
    public static IMoss mossHandle;
    private Context context;
    private List<BaseWebView> pendingWebViews;
    private WebViewCallback listener;
    private EnginneringModeService engineeringModeService;
    private ResourceService resourceService;
    private AppCloudConfigService cloudConfigService;
    private InfoProvideService infoProvideService;
    /**
     * Receives both load outcomes with elapsed milliseconds: reportLoadStage from
     * PreloadPageClient on success and reportLoadTimeout from discardWebView.
     */
    final WebViewAnalytics loadTimeTracker;
    private final WebViewClient renderGoneClient;
    /**
     * Counts views created by loadWebView whose page has neither finished nor timed out; it is
     * raised there and lowered in onPageFinished or on the timeout path.
     */
    int loadingCount = 0;
    /**
     * Delay after which an unfinished load is discarded, read once from the open_doc_config cloud
     * setting.
     */
    private final int loadTimeoutMs;

    public PreloadWebViewProvider(Context context) {
        this.context = context;
        this.engineeringModeService = ServiceLocator.getService(EnginneringModeService.class);
        this.resourceService = ServiceLocator.getService(ResourceService.class);
        this.cloudConfigService = ServiceLocator.getService(AppCloudConfigService.class);


        OpenDocCloudConfigBean bean = ServiceLocator.getService(AppCloudConfigService.class)
                .getConfigByKey("open_doc_config", new OpenDocCloudConfigBean());
        loadTimeoutMs = bean.getLoadWebTimeoutMs();
        this.infoProvideService = ServiceLocator.getService(InfoProvideService.class);
        this.pendingWebViews = new ArrayList<>();
        this.loadTimeTracker = new WebViewAnalytics(ServiceLocator.getService(ReportService.class));
        this.loadTimeTracker.setVersions(
                String.valueOf(resourceService.getResourceInfo(ResourceService.ResourceType.RN_RES).getVersion()),
                String.valueOf(resourceService.getResourceInfo(ResourceService.ResourceType.EDITOR_RES).getVersion()));
        this.renderGoneClient = new WebViewClient() {
            public static IMoss mossHandle;

            @Override
            public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (MossProxy.iS(new Object[]{view, detail}, this, mossHandle, false, 7249, new Class[]{WebView.class, RenderProcessGoneDetail.class}, Boolean.TYPE)) {
                    return (Boolean) MossProxy.aD(new Object[]{view, detail}, this, mossHandle, false, 7249, new Class[]{WebView.class, RenderProcessGoneDetail.class}, Boolean.TYPE);
                }
                uncacheWebView((BaseWebView) view);
                view.destroy();
                AppLogger.logInfo("PreloadWebViewProvider", "onRenderProcessGone");
                // Returning true tells the WebView the render crash was handled, so the app
                // process is not terminated; the view is already destroyed and must not be used
                // again.
                return true;
            }
        };
    }

    public final void setListener(WebViewCallback callback) {
        listener = callback;
    }

    public final void preload(int count) {
        if (MossProxy.iS(new Object[]{count}, this, mossHandle, false, 7240, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{count}, this, mossHandle, false, 7240, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Starts at most one load per call, even when several are missing: with count 2, one
        // cached view and none loading, 1 < 2 starts one load; a later call with that load still
        // running sees 2 < 2 and starts none.
        if (pendingWebViews.size() + loadingCount < count) {
            loadWebView();
        }
        // Re-offers the oldest cached view so a listener set after the view loaded still receives
        // it; if consumed, it leaves the list.
        if (pendingWebViews.size() > 0) {
            offerWebView(pendingWebViews.get(0));
        }
    }

    /**
     * Creates a web view and starts loading the editor page; it is discarded if loading times out.
     */
    private void loadWebView() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 7241, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 7241, new Class[0], Void.TYPE);
            return;
        }
        AppLogger.logWarning("loadWebView start");
        loadingCount += 1;
        long startTime = System.currentTimeMillis();
        final BridgeWebView webView = new BridgeWebView(context);
        final WebViewConfig webviewConfig = new WebViewConfig();
        webView.setUseInputWrapper(((WebViewConfig.ConfigValue) cloudConfigService.getConfig(webviewConfig)).useInputWrapper);
        EditorUaSetting.UaSettingParams uaSettingParams = new EditorUaSetting.UaSettingParams();
        uaSettingParams.language = infoProvideService.isEnglish() ? "en" : "zh-CN";
        // Product type 0 selects the mubu app type and any other value selects transno; the
        // language is en for English and zh-CN otherwise.
        uaSettingParams.appType = infoProvideService.getProductType() == 0 ? "mubu" : "transno";
        new EditorUaSetting(webView, uaSettingParams);
        webView.getNativeBridge().registerHandler("logToNative", new WebLogHandler());
        webView.setWebChromeClient(new PreloadChromeClient(this));
        //debug engineering proxy webLoadUrl
        String proxyUrl = engineeringModeService.getProxyValue("localResourceProxy");
        // In production mode the local editor resource is always loaded; otherwise a non-empty
        // localResourceProxy engineering value replaces it as the page URL.
        if (EnginneringModeService.WorkModeHolder.isProductionMode() || TextUtils.isEmpty(proxyUrl)) {
            String latestResourcePath = "file:///" + resourceService.getResourceInfo(ResourceService.ResourceType.EDITOR_RES).getPath();
            AppLogger.logWarning("PreloadWebViewProvider", "webLoadUrl()... loadUrl latestResourcePath = " + latestResourcePath);
            webView.loadUrl(latestResourcePath);
        } else {
            AppLogger.logWarning("PreloadWebViewProvider", "webLoadUrl()... loadUrl Proxy = " + proxyUrl);
            webView.loadUrl(proxyUrl);
        }
        webView.setWebViewClient2(renderGoneClient);
        // The same runnable goes to PreloadPageClient, which removes it from the main-thread queue
        // when the page finishes, so a finished load is not discarded afterwards.
        Runnable delayCancelRunnable =
                () -> discardWebView(webView, startTime);
        webView.setWebViewClient2(new PreloadPageClient(this, webView, startTime, delayCancelRunnable));
        MainThread2.postDelayed(delayCancelRunnable, loadTimeoutMs);
    }

    /**
     * Timeout path for a view still loading: lowers the in-flight count, destroys the view and
     * notifies the listener, clears its client delegates, and reports the run time, e.g. a start
     * at 5000 and a firing at 13000 report 8000.
     */
    private void discardWebView(BridgeWebView webView, long startTime) {
        if (MossProxy.iS(new Object[]{webView, new Long(startTime)}, this, mossHandle, false, 7246, new Class[]{BridgeWebView.class, Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{webView, new Long(startTime)}, this, mossHandle, false, 7246, new Class[]{BridgeWebView.class, Long.TYPE}, Void.TYPE);
            return;
        }
        loadingCount -= 1;
        discardWebView((BaseWebView) webView);
        webView.clearClientDelegates();
        loadTimeTracker.reportLoadTimeout(System.currentTimeMillis() - startTime);
    }

    /**
     * Destroys the view and, when a listener is set, calls notifyTimeout so the listener learns
     * that this load produced no view.
     */
    private void discardWebView(BaseWebView view) {
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 7245, new Class[]{BaseWebView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 7245, new Class[]{BaseWebView.class}, Void.TYPE);
            return;
        }
        view.destroy();
        if (listener != null) {
            listener.notifyTimeout();
        }
    }

    /**
     * Adds a loaded view to the pending list with the render-crash client attached; the contains
     * check keeps the list free of duplicates when preload offers the same view again.
     */
    private void cacheWebView(BaseWebView webView) {
        if (MossProxy.iS(new Object[]{webView}, this, mossHandle, false, 7242, new Class[]{BaseWebView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{webView}, this, mossHandle, false, 7242, new Class[]{BaseWebView.class}, Void.TYPE);
            return;
        }
        webView.setWebViewClient2(renderGoneClient);
        if (!pendingWebViews.contains(webView)) {
            pendingWebViews.add(webView);
        }
    }

    /**
     * Runs when a view is handed out or its renderer crashes: sets renderGoneClient as the
     * fallback client and removes the view from the pending list, which does nothing if it was
     * never cached.
     */
    private void uncacheWebView(BaseWebView webView) {
        if (MossProxy.iS(new Object[]{webView}, this, mossHandle, false, 7243, new Class[]{BaseWebView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{webView}, this, mossHandle, false, 7243, new Class[]{BaseWebView.class}, Void.TYPE);
            return;
        }
        webView.setFallbackWebViewClient(renderGoneClient);
        pendingWebViews.remove(webView);
    }

    /**
     * Delivery point for a ready view: if the listener accepts it in consume, the listener takes
     * the view and it is removed from the cache; with no listener, or on a refusal, the view is
     * cached for the next preload call.
     */
    final void offerWebView(BaseWebView webView) {
        if (MossProxy.iS(new Object[]{webView}, this, mossHandle, false, 7244, new Class[]{BaseWebView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{webView}, this, mossHandle, false, 7244, new Class[]{BaseWebView.class}, Void.TYPE);
            return;
        }
        if (listener != null && listener.consume(webView)) {
            uncacheWebView(webView);
        } else {
            cacheWebView(webView);
        }
    }
}
