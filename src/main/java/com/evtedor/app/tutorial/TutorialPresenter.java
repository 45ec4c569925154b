/*
 * Drives a tutorial screen through its MVP view. loadDocument subscribes to the web view service's
 * stream and hands each web view it emits to the view on the UI scheduler. When that stream fails,
 * the view shows an error and a failure reason goes to the analytic. startLoadTimeout separately
 * shows loading and asks the view to refresh once a timer ends. Both subscriptions are registered
 * with addDisposable from the base presenter.
 */
package com.evtedor.app.tutorial;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.WebViewProviderService;
import com.evtedor.app.editor.analytic.OpenDocAnalytic;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.rn.a.ErrorConsumer;
import com.evtedor.app.util.AppLogger;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TutorialPresenter extends BasePresenter<TutorialView> {

    private OpenDocAnalytic analytic;
    private Disposable disposable;

    public TutorialPresenter(OpenDocAnalytic analytic) {
        this.analytic = analytic;
    }

    public void loadDocument() {
        // Disposing a still-active earlier subscription stops repeated calls from leaving two
        // streams that both deliver web views to the view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The new subscription is kept in the field for the next call's check and is also
        // registered through addDisposable.
        disposable = getView().findService(WebViewProviderService.class).observeWebView()
            .observeOn(SchedulerProvider.getUiScheduler())
            .subscribe(baseWebView -> {
                showContent(baseWebView);
            }, new ErrorConsumer() {
                @Override
                public void onFailure(Throwable throwable) {
                    AppLogger.logInfo("editor->EditDocumentPresenter", "loadDocument()... error", throwable);
                    getView().showLoadError();
                    String reason = getLoadDocumentReason(throwable);
                    // The finish report carries the current wall-clock time, the mapped reason and
                    // the literal status "failed".
                    analytic.reportOpenDocFinish(System.currentTimeMillis(), reason, "failed");
                }
            });
        addDisposable(disposable);
    }

    private String getLoadDocumentReason(Throwable throwable) {
        // A TimeoutException maps to "client-2005-loadWebErr"; any other throwable, null included
        // since instanceof is false for null, maps to "client-2004-getDataErr".
        if (throwable instanceof TimeoutException) {
            AppLogger.logWarning("getLoadDocumentReason()... load webview timeout", throwable);
            return "client-2005-loadWebErr";
        }
        AppLogger.logWarning("getLoadDocumentReason()... loadDocument unknown error", throwable);
        return "client-2004-getDataErr";
    }

    private void showContent(BaseWebView baseWebView) throws Exception {
        getView().showContent(baseWebView);
    }

    public void startLoadTimeout(long timeoutMillis) {
        getView().showLoading();
        // Each call adds a new timer and cancels none of the earlier ones, so every call leads to
        // its own refresh.
        addDisposable(Observable.timer(timeoutMillis, TimeUnit.MILLISECONDS)
            .observeOn(SchedulerProvider.getUiScheduler())
            .subscribe(this::onDelayElapsed, this::onDelayError));
    }

    private void onDelayElapsed(Long value) throws Exception {
        getView().refresh();
    }

    /**
     * A timer error also ends in refresh, so the view is refreshed whether the timer completes or
     * fails.
     */
    private void onDelayError(Throwable throwable) throws Exception {
            getView().refresh();
    }
}
