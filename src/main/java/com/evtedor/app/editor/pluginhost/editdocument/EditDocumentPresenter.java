/*
 * Loads a document into the plugin host and reports each loading stage to the open-document
 * analytic. Document content comes from a local backup draft or, after a legacy check, from an
 * "openFile" bridge request joined with a cached lock-keyboard flag. That content is joined with
 * the account fetch and with web-view readiness before the host receives it. Failures are mapped
 * to reason strings for reporting. The class also handles lock-keyboard updates, delayed refreshes
 * and server-side document cleanup, and every subscription is registered through addDisposable.
 */
package com.evtedor.app.editor.pluginhost.editdocument;

import android.annotation.SuppressLint;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.LegacyCheckService;
import com.evtedor.app.contract.backup.DocumentBackupService;
import com.evtedor.app.contract.backup2.DocumentLocalBackupDraft;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.WebViewProviderService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.editor.analytic.OpenDocAnalytic;
import com.evtedor.app.editor.api.EditorApi;
import com.evtedor.app.editor.bean.CleanDocumentParam;
import com.evtedor.app.editor.bean.CleanDocumentResponse;
import com.evtedor.app.editor.bean.DocumentData;
import com.evtedor.app.editor.document.DocumentDataManager;
import com.evtedor.app.editor.pluginhost.PluginHost;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.editor.rn.nativemessage.OpenFileException;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.facade.rn.RnException;
import com.evtedor.app.facade.rn.a.ErrorConsumer;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class EditDocumentPresenter extends BasePresenter<PluginHost> {
    /**
     * Receives the stage and finish events for each load; it is shared by all the async callbacks
     * below.
     */
    private OpenDocAnalytic analytic;
    /**
     * Source of the per-document lock-keyboard flag that is merged into freshly fetched document
     * data.
     */
    private final DocumentDataManager docCache;

    /**
     * The load currently running. Each new loadDocument2 call replaces it.
     */
    private Disposable loadDisposable;

    public EditDocumentPresenter(final OpenDocAnalytic analytic) {
        this.analytic = analytic;
        this.docCache = new DocumentDataManager();
    }

    /**
     * Builds three Singles (document data, account and web view) and zips them, so the host's
     * setDocument runs only after all three succeed. A failure in any of them goes to the error
     * branch instead.
     */
    public final void loadDocument2(
            final EditorViewModel.DocumentInfo documentInfo,
            final boolean isSwitchMode) {
        // Cancels a previous load that is still running, so an older request cannot deliver its
        // document or its failure after a newer one starts.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        // Stage 0 marks the start of data loading. The size argument is -1 because no data exists
        // yet.
        analytic.reportLoadDataStage(0, -1L, null);
        // Backup documents skip the legacy check and the bridge request entirely. On that path no
        // lock-keyboard flag is merged.
        final Single<DocumentData> documentSingle = documentInfo.isBackup()
                ? createBackup(documentInfo, isSwitchMode)
                : Single.zip(
                        getFetchDocumentNewSingle(documentInfo),
                        docCache.getDocumentLockKeyboardSwitch(documentInfo.getDocumentId()),
                        new BiFunction<DocumentData, DataBaseManager.RealmResult, DocumentData>() {
                            @Override
                            public DocumentData apply(DocumentData data, DataBaseManager.RealmResult realmResult) throws Exception {
                                // The cached value may be absent, so it is read as a nullable
                                // Boolean rather than a primitive.
                                Boolean lockKeyboardSwitch = (Boolean) realmResult.getValue();
                                AppLogger.w("editor->EditDocumentPresenter", "setLockKeyboardSwitch ");
                                // A missing cached flag defaults to unlocked (false).
                                data.setLockKeyboardSwitch(lockKeyboardSwitch == null ? false : lockKeyboardSwitch);
                                return data;
                            }
                        });
        // The account value is dropped here. The account Single is zipped in only so that its
        // doOnSuccess stores the account on the view before loading can finish.
        final Single<DocumentData> fetchDataSingle = Single.zip(
                        documentSingle,
                        getUserDataSingle(),
                        new BiFunction<DocumentData, AccountService.Account, DocumentData>() {
                            @Override
                            public DocumentData apply(DocumentData blinkDocumentModel, AccountService.Account RNAccountModel) throws Exception {
                                return blinkDocumentModel;
                            }
                        }
                ).subscribeOn(SchedulerProvider.getUiScheduler()).doOnSuccess(new Consumer<DocumentData>() {
                    @Override
                    public void accept(final DocumentData documentData) throws Exception {
                        AppLogger.w("editor->EditDocumentPresenter", "getFetchDataSingle()... load data finish...  ");
                        // Stage 1 reports the definition length as the data size, or 0 when the
                        // definition is null, with "network" as the source.
                        analytic.reportLoadDataStage(1,
                                documentData.getDefinition() != null ? documentData.getDefinition().length() : 0, "network");
                        BaseWebView webView = getView().getWebView();
                        // If the host has no web view when data arrives, the data finished before
                        // the web view was ready. This is recorded as waiting on preload.
                        analytic.setWaitPreload(webView == null);
                        analytic.reportLoadWebStage(0);
                    }
                });

        // Completes once the web-view provider emits a view. The view is handed to the host before
        // being mapped to a plain readiness flag.
        final Single<Boolean> webviewReadySingle =
                getView().findService(WebViewProviderService.class).observeWebView()
                        .subscribeOn(SchedulerProvider.getUiScheduler())
                        .doOnSuccess(new Consumer<BaseWebView>() {
                            @Override
                            public void accept(BaseWebView baseWebView) throws Exception {
                                getView().setWebView(baseWebView);
                            }
                        })
                        .map(new Function<BaseWebView, Boolean>() {
                            @Override
                            public Boolean apply(BaseWebView baseWebView) throws Exception {
                                // Always true. The zip below therefore passes the document data
                                // through whenever both sides succeed.
                                return true;
                            }
                        });
        loadDisposable = Single.zip(fetchDataSingle, webviewReadySingle, new BiFunction<DocumentData, Boolean, DocumentData>() {
                    @Override
                    public DocumentData apply(final DocumentData dataModel, final Boolean isLoadSuccess) throws Exception {
                        // Marks the end of web-view loading, which happens once both the data and
                        // the web view are ready.
                        analytic.reportLoadWebStage(1);
                        return isLoadSuccess ? dataModel : null;
                    }
                })
                .subscribeOn(SchedulerProvider.getUiScheduler())
                .subscribe(new Consumer<DocumentData>() {
                    @Override
                    public void accept(final DocumentData documentData) throws Exception {
                        AppLogger.w("editor->EditDocumentPresenter", "loadDocument()... success, data length: "
                                + StringUtil
                                .length(documentData.getDefinition()));
                        getView().setDocument(documentData);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onFailure(final Throwable throwable) {
                        AppLogger.i("editor->EditDocumentPresenter", "loadDocument()... error", throwable);
                        // On failure the host is asked to refresh, and the finish event is
                        // reported with a reason from getLoadDocumentReason.
                        getView().refresh2();
                        analytic.reportOpenDocFinish(System.currentTimeMillis(), getLoadDocumentReason(throwable), "failed");
                    }
                });
        addDisposable(loadDisposable);
    }

    /**
     * Turns a load failure into a reason string of the form "client-<code>-<kind>". Expected
     * errors are logged at info level and all others at error level.
     */
    private String getLoadDocumentReason(Throwable throwable) {
        String reason;
        if (throwable instanceof RnException) {
            // The bridge's error code is embedded as is. For example, errorCode -2001 gives
            // "client--2001-rnErr".
            reason = "client-" + ((RnException)throwable).errorCode + "-rnErr";
            // Codes -2001 and -2002 are treated as expected failures and logged at info level
            // only.
            boolean normalErr = (throwable instanceof RnException) && (((RnException) throwable).errorCode == -2001 || ((RnException) throwable).errorCode == -2002);
            if (normalErr) {
                AppLogger.i("editor->EditDocumentPresenter", "getLoadDocumentReason()... loadDocument error", throwable);
            } else {
                AppLogger.e("editor->EditDocumentPresenter", "getLoadDocumentReason()... loadDocument error", throwable);
            }
        } else if (throwable instanceof TimeoutException) {
            AppLogger.e("editor->EditDocumentPresenter", "getLoadDocumentReason()... load webview timeout", throwable);
            // A timeout always maps to the fixed code 2005, giving "client-2005-loadWebErr".
            reason = "client-" + "2005" + "-loadWebErr";
        } else if (throwable instanceof OpenFileException) {
            int code = ((OpenFileException) throwable).getCode();
            reason = "client-" + code + "-getDataErr";
            // Code 2 from openFile is treated as an expected failure. For example, it yields
            // "client-2-getDataErr" and is logged at info level.
            if (code == 2) {
                AppLogger.i("editor->EditDocumentPresenter", "getLoadDocumentReason()... loadDocument error", throwable);
            } else {
                AppLogger.e("editor->EditDocumentPresenter", "getLoadDocumentReason()... loadDocument error", throwable);
            }
        } else {
            // Any other throwable falls back to the fixed code 2004, giving
            // "client-2004-getDataErr".
            reason = "client-" + "2004" + "-getDataErr";
            AppLogger.e("editor->EditDocumentPresenter", "getLoadDocumentReason()... loadDocument unknown error", throwable);
        }
        return reason;
    }

    @SuppressLint("CheckResult")
    public final void updateLockKeyboard(String documentId, boolean lockKeyboardSwitch) {
        addDisposable(getView().findService(DocMetaService.class)
                .toggleDocMeta(documentId, lockKeyboardSwitch)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        AppLogger.w("editor->EditDocumentPresenter", "setDocumentLockKeyboardSwitch()... result: " + result + ", lockKeyboardSwitch = " + lockKeyboardSwitch);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppLogger.i("editor->EditDocumentPresenter", "setDocumentLockKeyboardSwitch()... error", throwable);

                    }
                }
                ));
    }

    /**
     * Initializes the host right away and refreshes it after the given delay.
     */
    public final void loadAfterDelay(final long delayOfMilliSeconds) {
        getView().initialize();
        addDisposable(Observable.timer(delayOfMilliSeconds, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        getView().refresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The refresh also runs if the timer fails, so the host is not left
                        // initialized but never refreshed.
                        getView().refresh();
                    }
                }));
    }

    /**
     * Asks the server to clean the document through the editor API, unwrapped by the network
     * response transformer. Success and failure both report the same "web-3000-NodeDupErr" failed
     * finish and refresh the host.
     */
    public final void cleanDocument(String documentId) {
        CleanDocumentParam param = new CleanDocumentParam(documentId);
        addDisposable(getView().findService(AppDependencies.class).getService(EditorApi.class)
                .cleanDocument(param)
                .compose(new NetResponseTransformer<CleanDocumentResponse>())
                .subscribe(new Consumer<CleanDocumentResponse>() {
                    @Override
                    public void accept(final CleanDocumentResponse cleanDocumentResponse) throws Exception {
                        analytic.reportOpenDocFinish(System.currentTimeMillis(), "web-3000-NodeDupErr", "failed");
                        AppLogger.w("editor->EditDocumentPresenter", "cleanDocument suc");
                        getView().refresh2();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        analytic.reportOpenDocFinish(System.currentTimeMillis(), "web-3000-NodeDupErr", "failed");
                        getView().refresh2();
                        AppLogger.i("editor->EditDocumentPresenter", "cleanDocument err", throwable);
                    }
                }));
    }

    /**
     * The legacy check emits a Boolean. OpenFileMapper turns false into an error and true into an
     * "openFile" bridge request that yields the document data.
     */
    private Single<DocumentData> getFetchDocumentNewSingle(EditorViewModel.DocumentInfo documentInfo) {
        return getView().findService(LegacyCheckService.class)
                .checkLegacy(documentInfo.getDocumentId())
                .flatMap(new OpenFileMapper(this, documentInfo));
    }

    private Single<AccountService.Account> getUserDataSingle() {
        AppLogger.w("editor->EditDocumentPresenter", "getUserDataSingle()... load data start...  ");
        return getView().findService(AccountService.class)
                .fetchAccount()
                .subscribeOn(SchedulerProvider.getUiScheduler())
                .doOnSuccess(new Consumer<AccountService.Account>() {
                    @Override
                    public void accept(final AccountService.Account account) throws Exception {
                        AppLogger.w("editor->EditDocumentPresenter", "getUserDataSingle()... load data end...  ");
                        getView().setAccount(account);
                    }
                });
    }

    /**
     * Builds document data from the local backup draft for the given id and update time. Only the
     * id and definition are copied, so version is left unset.
     */
    private Single<DocumentData> createBackup(final EditorViewModel.DocumentInfo documentInfo, final boolean isSwitchMode) {
        return getView().findService(DocumentBackupService.class)
                .createBackup(documentInfo.getDocumentId(), documentInfo.getUpdatedAt())
                .map(new Function<DocumentLocalBackupDraft, DocumentData>() {
                    @Override
                    public DocumentData apply(DocumentLocalBackupDraft documentLocalBackupDraft) throws Exception {
                        DocumentData document = new DocumentData();
                        document.setDefinition(documentLocalBackupDraft.getDefinition());
                        document.setId(documentLocalBackupDraft.getDocumentId());
                        return document;
                    }
                });
    }

}
