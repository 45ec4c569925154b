/*
 * Drives a document-share screen. attachView pulls DocMetaService and CommunityApi from the
 * attached view. Each package-private action then starts one RxJava request, registers it with
 * addDisposable and routes the result to a success or error callback. Success callbacks log and
 * hand the result to the view cast as DocShareView; error callbacks only log, except a failed
 * community sync, which also tells the view. Actions must follow attachView, since both service
 * fields stay null until then. Every method first passes its arguments and a numeric id to
 * MossProxy.iS, and when that returns true it calls MossProxy.aD instead of running its own body.
 */
package com.evtedor.app.share.docshare;

import androidx.annotation.NonNull;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.model.ShareData;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.facade.net.c.EmptyResponseData;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.share.api.CommunityApi;
import com.evtedor.app.share.beans.ShareCommunityStatusParam;
import com.evtedor.app.share.beans.ShareCommunityStatusResponse;
import com.evtedor.app.share.beans.SyncDoc2CommunityParam;
import com.evtedor.app.util.AppLogger;

import io.reactivex.functions.Consumer;

/**
 * The generic view type is MvpView, so every callback casts getView() to DocShareView; the
 * attached view must implement it.
 */
public class DocSharePresenter extends BasePresenter<MvpView> {
    /**
     * Redirect handle passed to every MossProxy check in this class.
     */
    public static IMoss changeQuickRedirect;
    /**
     * Resolved from the view in attachView; used by the document share, link, password and
     * open/close actions.
     */
    private DocMetaService docMetaService;
    /**
     * Resolved through the view's AppDependencies in attachView; used only for community status
     * and sync calls.
     */
    private CommunityApi shareRepo;

    /**
     * Carries three checks: id 5195 for the MvpView signature, then 5183 and 5184 against the cast
     * DocShareView, the last one coming after the view is already attached by super.attachView.
     */
    @Override
    public final void attachView(@NonNull MvpView mvpView) {
        if (MossProxy.iS(new Object[]{mvpView}, this, changeQuickRedirect, false, 5195, new Class[]{MvpView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{mvpView}, this, changeQuickRedirect, false, 5195, new Class[]{MvpView.class}, Void.TYPE);
            return;
        }
        // Throws ClassCastException if the view does not implement DocShareView, before anything
        // is attached.
        DocShareView view = (DocShareView) mvpView;
        if (MossProxy.iS(new Object[]{view}, this, changeQuickRedirect, false, 5183, new Class[]{DocShareView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, changeQuickRedirect, false, 5183, new Class[]{DocShareView.class}, Void.TYPE);
            return;
        }
        super.attachView(view);
        if (MossProxy.iS(new Object[]{view}, this, changeQuickRedirect, false, 5184, new Class[]{DocShareView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, changeQuickRedirect, false, 5184, new Class[]{DocShareView.class}, Void.TYPE);
            return;
        }
        // DocMetaService comes straight from the view, while CommunityApi is fetched from the
        // AppDependencies service the view provides.
        this.docMetaService = view.findService(DocMetaService.class);
        this.shareRepo = view.findService(AppDependencies.class).getService(CommunityApi.class);
    }

    /**
     * Requests a document meta snapshot by token; success shows it via showDocShare, and failure
     * is only logged.
     */
    final void loadDocShare(final String docToken) {
        if (MossProxy.iS(new Object[]{docToken}, this, changeQuickRedirect, false, 5185, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{docToken}, this, changeQuickRedirect, false, 5185, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // The subscription is handed to addDisposable so the presenter holds it rather than
        // dropping it.
        addDisposable(docMetaService.getDocMetaSnapshot(docToken)
                              .subscribe(shareData -> onDocShareLoaded(shareData),
                                      error -> onDocShareLoadError(error)));
    }

    private void onDocShareLoaded(ShareData shareData) throws Exception {
        if (MossProxy.iS(new Object[]{shareData}, this, changeQuickRedirect, false, 5209, new Class[]{ShareData.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{shareData}, this, changeQuickRedirect, false, 5209, new Class[]{ShareData.class}, Void.TYPE);
        } else {
            // Log lines here use the label getDocShareDataById, which is the text to search for in
            // logs.
            AppLogger.logWarning("ShareDocumentPresenter", "getDocShareDataById()... succeed");
            ((DocShareView) getView()).showDocShare(shareData);
        }
    }

    /**
     * Being static, this handler passes null instead of this and true as the fourth MossProxy
     * argument, as every static handler here does.
     */
    private static void onDocShareLoadError(Throwable error) throws Exception {
        if (MossProxy.iS(new Object[]{error}, null, changeQuickRedirect, true, 5208, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{error}, null, changeQuickRedirect, true, 5208, new Class[]{Throwable.class}, Void.TYPE);
        } else {
            AppLogger.logInfo("ShareDocumentPresenter", "getDocShareDataById()... error", error);
        }
    }

    /**
     * Calls loadDocMeta with true; closeShare2 makes the same call with false, and only the view
     * callback differs.
     */
    final void openShare2(final String docId) {
        if (MossProxy.iS(new Object[]{docId}, this, changeQuickRedirect, false, 5186, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{docId}, this, changeQuickRedirect, false, 5186, new Class[]{String.class}, Void.TYPE);
            return;
        }
        addDisposable(docMetaService.loadDocMeta(docId, true)
                              .subscribe(shareData -> onOpenShareLoaded(shareData),
                                      error -> onOpenShareError(error)));
    }

    /**
     * The open flow receives the same kind of ShareData that loadDocShare shows, but passes it to
     * showOpenShare.
     */
    private void onOpenShareLoaded(ShareData shareData) throws Exception {
        if (MossProxy.iS(new Object[]{shareData}, this, changeQuickRedirect, false, 5207, new Class[]{ShareData.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{shareData}, this, changeQuickRedirect, false, 5207, new Class[]{ShareData.class}, Void.TYPE);
        } else {
            AppLogger.logWarning("ShareDocumentPresenter", "openShare()... succeed");
            ((DocShareView) getView()).showOpenShare(shareData);
        }
    }

    private static void onOpenShareError(Throwable error) throws Exception {
        if (MossProxy.iS(new Object[]{error}, null, changeQuickRedirect, true, 5206, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{error}, null, changeQuickRedirect, true, 5206, new Class[]{Throwable.class}, Void.TYPE);
        } else {
            AppLogger.logInfo("ShareDocumentPresenter", "openShare()... error", error);
        }
    }

    /**
     * Wraps the id in ShareCommunityStatusParam, passes the reply through NetResponseTransformer,
     * and reports the submitted flag to the view.
     */
    final void fetchCommunityStatus(final String documentId) {
        if (MossProxy.iS(new Object[]{documentId}, this, changeQuickRedirect, false, 5187, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{documentId}, this, changeQuickRedirect, false, 5187, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // The transformer is applied before subscribe, so both callbacks see its output rather
        // than the raw reply.
        addDisposable(this.shareRepo.getCommunityStatus(new ShareCommunityStatusParam(documentId))
                              .compose(new NetResponseTransformer<ShareCommunityStatusResponse>())
                              .subscribe((Consumer<ShareCommunityStatusResponse>) statusResponse -> onCommunityStatusLoaded(statusResponse),
                                      error -> onCommunityStatusError(error)));
    }

    private void onCommunityStatusLoaded(ShareCommunityStatusResponse statusResponse) throws Exception {
        if (MossProxy.iS(new Object[]{statusResponse}, this, changeQuickRedirect, false, 5205, new Class[]{ShareCommunityStatusResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{statusResponse}, this, changeQuickRedirect, false, 5205, new Class[]{ShareCommunityStatusResponse.class}, Void.TYPE);
        } else {
            AppLogger.logWarning("ShareDocumentPresenter", "getShareCommunityStatus()... succeed");
            ((DocShareView) getView()).setCommunityShared(1 == statusResponse.getHasSubmitted());
        }
    }

    private static void onCommunityStatusError(Throwable error) throws Exception {
        if (MossProxy.iS(new Object[]{error}, null, changeQuickRedirect, true, 5204, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{error}, null, changeQuickRedirect, true, 5204, new Class[]{Throwable.class}, Void.TYPE);
        } else {
            AppLogger.logInfo("ShareDocumentPresenter", "getShareCommunityStatus()... error", error);
        }
    }

    /**
     * Posts the id as SyncDoc2CommunityParam; the reply carries no data, so success only tells the
     * view that the sync finished.
     */
    final void syncDoc2Community2(String documentId) {
        if (MossProxy.iS(new Object[]{documentId}, this, changeQuickRedirect, false, 5188, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{documentId}, this, changeQuickRedirect, false, 5188, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Uses the same NetResponseTransformer step as fetchCommunityStatus, typed for
        // EmptyResponseData.
        addDisposable(this.shareRepo.syncDocToCommunity(new SyncDoc2CommunityParam(documentId))
                              .compose(new NetResponseTransformer<EmptyResponseData>())
                              .subscribe((Consumer<EmptyResponseData>) sharePublishResponse -> onSyncResponse(sharePublishResponse),
                                      error -> onSyncError(error)));
    }

    /**
     * sharePublishResponse is only handed to the MossProxy check; the view call takes no
     * arguments.
     */
    private void onSyncResponse(EmptyResponseData sharePublishResponse) throws Exception {
        if (MossProxy.iS(new Object[]{sharePublishResponse}, this, changeQuickRedirect, false, 5203, new Class[]{EmptyResponseData.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{sharePublishResponse}, this, changeQuickRedirect, false, 5203, new Class[]{EmptyResponseData.class}, Void.TYPE);
        } else {
            AppLogger.logWarning("ShareDocumentPresenter", "syncDoc2Community()... succeed");
            ((DocShareView) getView()).onDocSyncedToCommunity();
        }
    }

    /**
     * Unlike the other error handlers, this one is an instance method that passes this and false
     * to MossProxy, because it must reach getView() to report the failure.
     */
    private void onSyncError(Throwable error) throws Exception {
        if (MossProxy.iS(new Object[]{error}, this, changeQuickRedirect, false, 5202, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{error}, this, changeQuickRedirect, false, 5202, new Class[]{Throwable.class}, Void.TYPE);
        } else {
            // Logs under the same getShareCommunityStatus label as onCommunityStatusError, so log
            // text alone does not tell these two failures apart.
            AppLogger.logInfo("ShareDocumentPresenter", "getShareCommunityStatus()... error", error);
            ((DocShareView) getView()).onSyncFailed();
        }
    }

    /**
     * Fetches fresh document meta with getDocMeta and shows it through showRefreshedLink; errors
     * are only logged.
     */
    final void refreshShareLink2(String docToken) {
        if (MossProxy.iS(new Object[]{docToken}, this, changeQuickRedirect, false, 5189, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{docToken}, this, changeQuickRedirect, false, 5189, new Class[]{String.class}, Void.TYPE);
            return;
        }
        addDisposable(docMetaService.getDocMeta(docToken)
                              .subscribe(shareData -> onRefreshLinkLoaded(shareData),
                                      error -> onRefreshLinkError(error)));
    }

    private void onRefreshLinkLoaded(ShareData shareData) throws Exception {
        if (MossProxy.iS(new Object[]{shareData}, this, changeQuickRedirect, false, 5201, new Class[]{ShareData.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{shareData}, this, changeQuickRedirect, false, 5201, new Class[]{ShareData.class}, Void.TYPE);
        } else {
            AppLogger.logWarning("ShareDocumentPresenter", "refreshShareLink()... succeed");
            ((DocShareView) getView()).showRefreshedLink(shareData);
        }
    }

    /**
     * Refresh failures leave the view unchanged; only a log line is written.
     */
    private static void onRefreshLinkError(Throwable error) throws Exception {
        if (MossProxy.iS(new Object[]{error}, null, changeQuickRedirect, true, 5200, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{error}, null, changeQuickRedirect, true, 5200, new Class[]{Throwable.class}, Void.TYPE);
        } else {
            AppLogger.logInfo("ShareDocumentPresenter", "refreshShareLink()... error", error);
        }
    }

    /**
     * Sends the password through docMetaService.renameDocMeta; password is final so the success
     * lambda can capture it.
     */
    final void setDocumentSharePassword2(String docId, final String password) {
        if (MossProxy.iS(new Object[]{docId, password}, this, changeQuickRedirect, false, 5193, new Class[]{String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{docId, password}, this, changeQuickRedirect, false, 5193, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        addDisposable(docMetaService.renameDocMeta(docId, password)
                              .subscribe(aBoolean -> onPasswordSet(password, aBoolean),
                                      error -> onPasswordError(error)));
    }

    /**
     * The view receives the password captured at call time. aBoolean is passed only to the
     * MossProxy check and is otherwise ignored, so a false result still reaches onPasswordSet.
     */
    private void onPasswordSet(String password, Boolean aBoolean) throws Exception {
        if (MossProxy.iS(new Object[]{password, aBoolean}, this, changeQuickRedirect, false, 5199, new Class[]{String.class, Boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{password, aBoolean}, this, changeQuickRedirect, false, 5199, new Class[]{String.class, Boolean.class}, Void.TYPE);
        } else {
            AppLogger.logWarning("ShareDocumentPresenter", "setDocumentSharePassword()... succeed");
            ((DocShareView) getView()).onPasswordSet(password);
        }
    }

    private static void onPasswordError(Throwable error) throws Exception {
        if (MossProxy.iS(new Object[]{error}, null, changeQuickRedirect, true, 5198, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{error}, null, changeQuickRedirect, true, 5198, new Class[]{Throwable.class}, Void.TYPE);
        } else {
            AppLogger.logInfo("ShareDocumentPresenter", "setDocumentSharePassword()... error", error);
        }
    }

    /**
     * Same loadDocMeta call as openShare2 but with false; success reports onShareClosed and
     * discards the returned ShareData.
     */
    final void closeShare2(String documentId) {
        if (MossProxy.iS(new Object[]{documentId}, this, changeQuickRedirect, false, 5194, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{documentId}, this, changeQuickRedirect, false, 5194, new Class[]{String.class}, Void.TYPE);
            return;
        }
        addDisposable(docMetaService.loadDocMeta(documentId, false)
                              .subscribe(shareData -> onCloseShareLoaded(shareData),
                                      error -> onCloseShareError(error)));
    }

    private void onCloseShareLoaded(ShareData shareData) throws Exception {
        if (MossProxy.iS(new Object[]{shareData}, this, changeQuickRedirect, false, 5197, new Class[]{ShareData.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{shareData}, this, changeQuickRedirect, false, 5197, new Class[]{ShareData.class}, Void.TYPE);
        } else {
            AppLogger.logWarning("ShareDocumentPresenter", "closeShare()... succeed");
            ((DocShareView) getView()).onShareClosed();
        }
    }

    private static void onCloseShareError(Throwable error) throws Exception {
        if (MossProxy.iS(new Object[]{error}, null, changeQuickRedirect, true, 5196, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{error}, null, changeQuickRedirect, true, 5196, new Class[]{Throwable.class}, Void.TYPE);
        } else {
            AppLogger.logInfo("ShareDocumentPresenter", "closeShare()... error", error);
        }
    }

    // Lets patched code reach the superclass attachView
    private Object proxySuperAttachView(String str, Object[] objArr) {
        // Only a name whose hashCode equals 722051035 reaches the super call; any other name
        // returns null with no effect.
        if (str.hashCode() != 722051035) {
            return null;
        }
        // Expects the view as the first array element; an empty array or a non-MvpView element
        // throws here. The result is always null.
        super.attachView((MvpView) objArr[0]);
        return null;
    }
}
