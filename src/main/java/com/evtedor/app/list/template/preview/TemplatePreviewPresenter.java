/*
 * Loads a template preview for a view and creates documents from templates, getting
 * TemplateService and WebViewProviderService through the view's findService. loadPreview pairs the
 * preview request with the web view being observed, and delivers the preview on the UI scheduler
 * only when both Singles succeed; an error from either side goes to showPreviewFailure. createDoc
 * renders a template into a document and reports the token or the failure back to the view. Most
 * methods first ask MossProxy.iS whether the call is redirected, and if so let MossProxy.aD handle
 * it and skip their own body. Subscriptions are handed to addDisposable.
 */
package com.evtedor.app.list.template.preview;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.template.bean.TemplatePreviewResponse;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.WebViewProviderService;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.util.AppLogger;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TemplatePreviewPresenter extends BasePresenter<TemplatePreViewView> {

    /**
     * Static, so it is shared by every instance and passed to each MossProxy call here; the static
     * helpers pass it with a null receiver and a true flag.
     */
    public static IMoss moss;
    /**
     * Holds the latest loadPreview subscription, so a new call can cancel one still in flight.
     */
    private Disposable disposable;
    /**
     * Written by the doOnSuccess step of the preview request with each successful response.
     */
    private TemplatePreviewResponse previewResponse;

    public TemplatePreviewPresenter() {
    }

    public final void loadPreview(String templateId) {
        if (MossProxy.iS(new Object[]{templateId}, this, moss, false, 4263, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{templateId}, this, moss, false, 4263, new Class[]{String.class}, void.class);
            return;
        }
        // Cancel an earlier load that is still running, so an older request cannot deliver its
        // result after a newer one has started.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        Single<TemplatePreviewResponse> previewResponse;
        if (MossProxy.iS(new Object[]{templateId}, this, moss, false, 4264, new Class[]{String.class}, Single.class)) {
            previewResponse = (Single<TemplatePreviewResponse>) MossProxy.aD(new Object[]{templateId}, this, moss, false,
                    4264, new Class[]{String.class}, Single.class);
        } else {
            // The response is stored through setPreviewResponse before it reaches the zip below.
            previewResponse = getView()
                    .findService(TemplateService.class)
                    .previewTemplate(templateId)
                    .doOnSuccess((Consumer<TemplatePreviewResponse>) response -> setPreviewResponse(response));
        }
        Single<Boolean> webViewMessage;
        if (MossProxy.iS(new Object[0], this, moss, false, 4266, new Class[0], Single.class)) {
            webViewMessage = (Single<Boolean>) MossProxy.aD(new Object[0], this, moss, false, 4266, new Class[0],
                    Single.class);
        } else {
            // observeOn comes before doOnSuccess, so onWebViewReady runs on the UI scheduler; the
            // web view is then mapped to a flag for the zip.
            webViewMessage = getView()
                    .findService(WebViewProviderService.class)
                    .observeWebView()
                    .observeOn(SchedulerProvider.getUiScheduler())
                    .doOnSuccess((Consumer<BaseWebView>) baseWebView -> onWebViewMessage(baseWebView))
                    .map(baseWebView -> acceptWebViewMessage(baseWebView));
        }

        // zip waits for both Singles and calls gateResponse once with both results; if either
        // fails, the error goes to showPreviewFailure. Example: if the preview arrives first and
        // the web view later, the view is told only after the web view arrives.
        disposable = Single.zip(previewResponse, webViewMessage,
                (response, atFirst) -> gateResponse(response, atFirst))
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(response -> showPreview(response), throwable -> showPreviewFailure(throwable));
        // The subscription is kept both in the disposable field and in the base presenter's list.
        addDisposable(disposable);
    }

    /**
     * The atFirst value comes from acceptWebViewMessage; when it is true the response is forwarded
     * unchanged, otherwise null is returned in its place.
     */
    private static TemplatePreviewResponse gateResponse(final TemplatePreviewResponse response,
            final Boolean atFirst) throws Exception {
        if (MossProxy.iS(new Object[]{response, atFirst}, null, moss, true, 4273,
                new Class[]{TemplatePreviewResponse.class, Boolean.class}, TemplatePreviewResponse.class)) {
            return (TemplatePreviewResponse) MossProxy.aD(new Object[]{response, atFirst}, null, moss, true, 4273,
                    new Class[]{TemplatePreviewResponse.class, Boolean.class}, TemplatePreviewResponse.class);
        }
        if (atFirst) {
            return response;
        } else {
            return null;
        }
    }

    private void showPreview(final TemplatePreviewResponse response) throws Exception {
        if (MossProxy.iS(new Object[]{response}, this, moss, false, 4272, new Class[]{TemplatePreviewResponse.class},
                void.class)) {
            MossProxy.aD(new Object[]{response}, this, moss, false, 4272, new Class[]{TemplatePreviewResponse.class},
                    void.class);
            return;
        }
        getView().onTemplatePreviewLoaded(response);
    }

    private void showPreviewFailure(final Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, moss, false, 4271, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{throwable}, this, moss, false, 4271, new Class[]{Throwable.class}, void.class);
            return;
        }
        // A null response is how the view learns that the preview could not be loaded.
        getView().onTemplatePreviewLoaded(null);
    }

    private void setPreviewResponse(final TemplatePreviewResponse previewResponse) throws Exception {
        this.previewResponse
                = previewResponse;
    }

    /**
     * Unlike loadPreview, earlier createDoc calls are not cancelled, so several calls each run to
     * their own result.
     */
    public final void createDoc(String templateId, String title, String targetDb) {
        if (MossProxy.iS(new Object[]{templateId, title, targetDb}, this, moss, false, 4265,
                new Class[]{String.class, String.class, String.class}, void.class)) {
            MossProxy.aD(new Object[]{templateId, title, targetDb}, this, moss, false, 4265,
                    new Class[]{String.class, String.class, String.class}, void.class);
            return;
        }
        // The String emitted by renderTemplate is taken as the token of the new document.
        addDisposable(
                getView()
                        .findService(TemplateService.class)
                        .renderTemplate(templateId, title, targetDb)
                        .subscribe(s -> onDocCreated(s), throwable -> onDocCreateFailed(throwable))
        );
    }

    private void onDocCreated(String docToken) throws Exception {
        if (MossProxy.iS(new Object[]{docToken}, this, moss, false, 4270, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{docToken}, this, moss, false, 4270, new Class[]{String.class}, void.class);
            return;
        }
        AppLogger.logDebug("TemplatePreViewPresenter", "create doc suc:" + docToken);
        getView().onTemplateCreated(docToken);
    }

    private void onDocCreateFailed(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, moss, false, 4269, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{throwable}, this, moss, false, 4269, new Class[]{Throwable.class}, void.class);
            return;
        }
        // The failure is logged with its throwable before the view is told, and no token reaches
        // the view.
        AppLogger.logInfo("TemplatePreViewPresenter", "create doc err", throwable);
        getView().onTemplateCreateFailed();
    }

    private void onWebViewMessage(BaseWebView baseWebView) throws Exception {
        if (MossProxy.iS(new Object[]{baseWebView}, this, moss, false, 4268, new Class[]{BaseWebView.class},
                void.class)) {
            MossProxy.aD(new Object[]{baseWebView}, this, moss, false, 4268, new Class[]{BaseWebView.class},
                    void.class);
            return;
        }
        // Hands the observed web view to the view so it can use it before the preview result
        // arrives.
        getView().onWebViewReady(baseWebView);
    }

    /**
     * Unless redirected, always returns TRUE, so gateResponse passes the preview response through.
     */
    private static Boolean acceptWebViewMessage(final BaseWebView baseWebView) throws Exception {
        if (MossProxy.iS(new Object[]{baseWebView}, null, moss, true, 4267, new Class[]{BaseWebView.class},
                Boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{baseWebView}, null, moss, true, 4267,
                    new Class[]{BaseWebView.class}, Boolean.class);
        }
        return Boolean.TRUE;
    }
}
