/*
 * Keeps a queue of editor callbacks waiting for a pre-built web view, and passes each view or
 * timeout from the provider to them in the order they were added. The provider reports only
 * through the listener set in the constructor. Consume walks the queue, removing each callback
 * until one accepts the view, while a timeout removes only the oldest. Activity lifecycle
 * callbacks request one preload whenever an activity is created or destroyed while no editor host
 * activity is counted.
 */
package com.evtedor.common_app_lib.serviceimpl.editor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.pluginhost.EditorDocumentHostActivity;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @classDescription: 预创建webview替换编辑器的webview
 */
public class PreloadWebViewManager {

    /**
     * Source of preloaded views; its listener is the only way views and timeouts reach the waiting
     * callbacks.
     */
    private PreloadWebViewProvider webViewPool;
    /**
     * 当前待消费的回调
     */
    private List<WebViewCallback> pendingCallbacks;

    public PreloadWebViewManager(Application application) {
        webViewPool = new PreloadWebViewProvider(application);
        // The list is assigned before setListener, so the listener's methods always find it in
        // place.
        pendingCallbacks = new ArrayList<>();
        webViewPool.setListener(new WebViewCallback() {
            @Override
            public boolean consume(BaseWebView webView) {
                // The boolean goes back to the provider; false means no queued callback accepted
                // the view.
                return attemptConsumeWebView(webView);
            }

            @Override
            public void notifyTimeout() {
                // Only the oldest waiting callback hears about a timeout; any others stay queued.
                attemptNotifyWebViewTimeout();
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Number of live EditorDocumentHostActivity instances, changed only in
            // onActivityCreated and onActivityDestroyed.
            int editorActivityCount = 0;

            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                if (activity instanceof EditorDocumentHostActivity) {
                    editorActivityCount++;
                }
                // Checked for every created activity, so a non-editor activity created while no
                // editor exists triggers a preload. The first editor raises the count to 1 and
                // skips it.
                if (editorActivityCount == 0) {
                    // Posted rather than run inline, so the preload starts after the current
                    // lifecycle callback returns.
                    MainThread2.post(this::preloadOnCreated);
                }
            }

            @SuppressWarnings("all")
            private void preloadOnCreated() {
                preloadWebView();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof EditorDocumentHostActivity) {
                    editorActivityCount--;
                }
                // When the last editor is destroyed, the count drops from 1 to 0 and one view is
                // preloaded for the next editor. Any other activity destroyed while the count is 0
                // triggers a preload as well.
                if (editorActivityCount == 0) {
                    MainThread2.post(this::preloadOnDestroyed);
                }
            }

            @SuppressWarnings("all")
            private void preloadOnDestroyed() {
                preloadWebView();
            }
        });
    }

    /**
     * 添加consumer
     */
    public void addCallback(WebViewCallback callback) {
        // Callbacks are served in insertion order; adding the same callback twice gives it two
        // slots.
        pendingCallbacks.add(callback);
        // Passes the queue length. For example, the third add calls preload(3). Posted, so that a
        // cached view reaches an editor only after the editor's own onCreate has laid out its page.
        int count = pendingCallbacks.size();
        MainThread2.post(() -> webViewPool.preload(count));
    }

    /**
     * 移除请求
     */
    public void removeCallback(WebViewCallback callback) {
        // Removes only the first equal entry; a callback already taken by a consume or timeout is
        // not found, and the list is left unchanged.
        pendingCallbacks.remove(callback);
    }

    /**
     * Always returns false; the listener's notifyTimeout is void and ignores the result.
     */
    private boolean attemptNotifyWebViewTimeout() {
        AppLogger.logWarning("PreloadWebViewManage", "attemptNotifyWebViewTimeout");
        if (pendingCallbacks.size() > 0) {
            WebViewCallback callback = pendingCallbacks.get(0);
            // The head is dropped before it is notified, so it cannot later receive a view as
            // well.
            pendingCallbacks.remove(0);
            callback.notifyTimeout();
        } else {
            AppLogger.logWarning("PreloadWebViewManage"," no body consume timeout ");
        }
        return false;
    }

    /**
     * Each callback is removed before it is asked, so one that declines is dropped, not kept for a
     * later view. For example, with [A, B, C], if A returns false and B true, then A and B are
     * gone, C stays, and the result is true.
     */
    private boolean attemptConsumeWebView(BaseWebView baseWebView) {
        AppLogger.logWarning("PreloadWebViewManage", "attemptConsumeWebView");
        boolean consumed = false;
        Iterator<WebViewCallback> iterator = pendingCallbacks.iterator();
        while (iterator.hasNext()) {
            WebViewCallback next = iterator.next();
            iterator.remove();
            consumed = next.consume(baseWebView);
            if (consumed) {
                break;
            }
        }
        if (consumed == false) {
            AppLogger.logWarning("PreloadWebViewManage"," no body consume webview ");
        }
        return consumed;
    }

    private void preloadWebView() {
        AppLogger.logWarning("PreloadWebViewManage","preloadWebView start");
        // Asks the provider for exactly one view.
        webViewPool.preload(1);
    }

}
