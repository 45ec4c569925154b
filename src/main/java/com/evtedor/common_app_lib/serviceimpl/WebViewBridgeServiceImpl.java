/*
 * Sends native bridge actions to every bound web view. All three send variants narrow to
 * sendActionWithCallback, which posts the dispatch to the main thread through MainThread2. There,
 * each view in the weakly held set evaluates the action with the given callback, or with a logging
 * callback when none is given. init must run before bindWebView or any dispatch, because it
 * creates the set.
 */
package com.evtedor.common_app_lib.serviceimpl;

import android.app.Application;
import android.webkit.ValueCallback;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.WebViewBridgeServiceModule;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class WebViewBridgeServiceImpl extends WebViewBridgeServiceModule {

    private static final String TAG = "WebViewBridgeServiceImpl";

    private Set<BaseWebView> webViewSet;

    @Override
    public void init(Application application) {
        // The WeakHashMap-backed set holds views weakly, so a view that is otherwise unreachable
        // leaves the set without an unbind call.
        webViewSet = Collections.newSetFromMap(new WeakHashMap<BaseWebView, Boolean>());
    }

    @Override
    public void sendAction(final com.google.gson.JsonObject params, final String action) {
        // Uses "action" as the protocol when the caller gives none.
        sendActionWithData(params, action, "action");
    }

    @Override
    public void sendActionWithData(final @Nullable com.google.gson.JsonObject params, final String action, final String protocol) {
        // Empty identity and null callback, so dispatch falls back to logResult.
        sendActionWithCallback(params, action, protocol, "", null);
    }

    @Override
    public void sendActionWithCallback(final @Nullable com.google.gson.JsonObject params,  final String action,
                                       final String protocol, final String identity, ValueCallback<String> callback) {
        MainThread2.post(() -> dispatchToWebViews(callback, params, action, protocol, identity));
    }

    private void dispatchToWebViews(final ValueCallback<String> callback, final com.google.gson.JsonObject params, final String action,
                                    final String protocol, final String identity) {
        if (webViewSet.size() > 0) {
            // One callback instance is shared by all views, so it can be invoked once per bound
            // view.
            ValueCallback<String> cb = callback != null ? callback : WebViewBridgeServiceImpl::logResult;
            for (BaseWebView webView : webViewSet) {
                webView.evaluateJsCallback(params, action, protocol, identity, cb);
            }
        } else {
            AppLogger.logError(TAG, "inject webView is empty");
        }
    }


    private static void logResult(final String result) {
        AppLogger.logDebug(TAG, "onReceiveValue:" + result);
    }

    @MainThread
    @Override
    public void bindWebView(final @NonNull BaseWebView baseWebView) {
        AppLogger.logWarning(TAG, "injectWebView hashcode: " + baseWebView.hashCode());
        webViewSet.add(baseWebView);
    }

}
