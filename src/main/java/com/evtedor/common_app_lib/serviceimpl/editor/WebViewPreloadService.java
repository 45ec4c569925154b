/*
 * Exposes preloaded web views as an RxJava Single. Each subscription registers a WebViewCallback
 * with the PreloadWebViewManager created in init, so init must run before observeWebView is
 * subscribed. The callback completes the Single with the first view it accepts or fails it with a
 * TimeoutException. TimeoutRetryFunction retries that error once by subscribing again with a fresh
 * callback.
 */
package com.evtedor.common_app_lib.serviceimpl.editor;

import android.app.Application;

import androidx.annotation.MainThread;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.WebViewServiceModule;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableRetryWhen;
import io.reactivex.internal.operators.flowable.FlowableSingleSingle;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeoutException;

public final class WebViewPreloadService extends WebViewServiceModule {

    public static IMoss mossHandle;
    private PreloadWebViewManager preloader;

    @Override
    public final void init(Application application) {
        if (MossProxy.iS(new Object[]{application}, this, mossHandle, false, 7252, new Class[]{Application.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{application}, this, mossHandle, false, 7252, new Class[]{Application.class}, Void.TYPE);
            return;
        }
        preloader = new PreloadWebViewManager(application);
    }

    @MainThread
    @Override
    public final Single<BaseWebView> observeWebView() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 7253, new Class[0], Single.class)) {
            return (Single) MossProxy.aD(new Object[0], this, mossHandle, false, 7253, new Class[0], Single.class);
        }
        // Single.create runs subscribeWebView anew for every subscription, including each
        // resubscription that retryWhen triggers.
        Single<BaseWebView> single = Single.create(emitter -> subscribeWebView(emitter));
        TimeoutRetryFunction retryFunction = new TimeoutRetryFunction();
        Flowable<BaseWebView> flowable = single.toFlowable();
        // retry the load once when it times out
        ObjectHelper.requireNonNull(retryFunction, "handler is null");
        // The Single is turned into a Flowable so FlowableRetryWhen can apply retryFunction;
        // FlowableSingleSingle with a null default then turns the result back into a Single with
        // no fallback value.
        Flowable<BaseWebView> retried = RxJavaPlugins.onAssembly(new FlowableRetryWhen<>(flowable, retryFunction));
        return RxJavaPlugins.onAssembly(new FlowableSingleSingle<>(retried, null));
    }

    private void subscribeWebView(final SingleEmitter<BaseWebView> emitter) throws Exception {
        if (MossProxy.iS(new Object[]{emitter}, this, mossHandle, false, 7254, new Class[]{SingleEmitter.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{emitter}, this, mossHandle, false, 7254, new Class[]{SingleEmitter.class}, Void.TYPE);
            return;
        }
        final WebViewCallback listener = new WebViewCallback() {
            public static IMoss mossHandle;

            @Override
            public final boolean consume(BaseWebView webView) {
                if (MossProxy.iS(new Object[]{webView}, this, mossHandle, false, 7256, new Class[]{BaseWebView.class}, Boolean.TYPE)) {
                    return (Boolean) MossProxy.aD(new Object[]{webView}, this, mossHandle, false, 7256, new Class[]{BaseWebView.class}, Boolean.TYPE);
                }
                // A disposed emitter can no longer deliver, so returning false tells the caller
                // the view was not taken and should stay available.
                if (emitter.isDisposed()) {
                    return false;
                }
                emitter.onSuccess(webView);
                return true;
            }

            @Override
            public final void notifyTimeout() {
                if (MossProxy.iS(new Object[0], this, mossHandle, false, 7257, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossHandle, false, 7257, new Class[0], Void.TYPE);
                    return;
                }
                // This error reaches TimeoutRetryFunction, which resubscribes once; a second
                // timeout fails the Single.
                emitter.onError(new TimeoutException("load webview time out"));
            }
        };
        // Unregisters the callback when the Single is disposed or terminates, so a finished
        // subscription is offered no more views; a retry registers a new callback.
        emitter.setCancellable(() -> removeListener(listener));
        preloader.addCallback(listener);
    }

    private void removeListener(WebViewCallback callback) throws Exception {
        if (MossProxy.iS(new Object[]{callback}, this, mossHandle, false, 7255, new Class[]{WebViewCallback.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{callback}, this, mossHandle, false, 7255, new Class[]{WebViewCallback.class}, Void.TYPE);
            return;
        }
        preloader.removeCallback(callback);
    }
}
