/*
 * Handles the web editor's open-link bridge message. A URL-type message goes straight to
 * H5PageJumpService.openUrl. A document or node-link message loads the document's metadata as an
 * RxJava Single and reports an outline-open event from it. Unless the target is the document
 * already open, it then rejects deleted documents, checks the folder lock through PasswordGuard,
 * and on the UI scheduler either opens the document through PageNavigationService or shows a
 * not-exists dialog on any error. Services are looked up once from the BaseActivity in the
 * constructor and reused for every message.
 */
package com.evtedor.app.editor.webview.handler;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.MetaFieldDefine;
import com.evtedor.app.contract.docmeta.model.DocumentDetail;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.facade.common.BaseActivity;
import com.evtedor.app.facade.document.PasswordGuard;
import com.evtedor.app.facade.tracking.DocumentAnalyticsReporter;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.CenterAlertDialog;
import com.evtedor.app.widgets.CustomToast;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleSource;
/**
 * js打开链接<br>
 *
 */
public final class OpenLinkHandler extends NativeBridge.SyncBridgeHandler<OpenLinkHandler.OpenLinkMessage> {
    public static IMoss changeQuickRedirect;

    /**
     * These are the values of OpenLinkMessage.type. Any other value reaches the default branch and
     * does nothing.
     */
    @interface LinkType {
        int URL = 0;
        int DOC = 1;
        int DOC_NODE_LINK = 2;
    }

    private BaseActivity activity;
    private H5PageJumpService jumpService;
    private DocMetaService docMetaService;
    /**
     * Fixed at construction and compared with every link target to detect a link to the document
     * already open.
     */
    private String currentDocId;
    private PageNavigationService pluginService;
    /**
     * Created in the constructor around the activity's ReportService. Both metadata subscribers
     * report through it.
     */
    DocumentAnalyticsReporter reporter;

    /**
     * Services are resolved once here, so later messages keep using the instances the activity
     * returned at construction time.
     */
    public OpenLinkHandler(BaseActivity activity, final String currentDocId) {
        this.jumpService = activity.findService(H5PageJumpService.class);
        this.docMetaService = activity.findService(DocMetaService.class);
        this.pluginService = activity.findService(PageNavigationService.class);
        this.activity = activity;
        this.currentDocId = currentDocId;
        this.reporter = new DocumentAnalyticsReporter(activity.findService(ReportService.class));
    }

    @Override
    @Nullable
    public final JsonObject buildResponse(OpenLinkMessage o) {
        if (MossProxy.iS(new Object[]{o}, this, changeQuickRedirect, false, 1900, new Class[]{Object.class}, JsonObject.class)) {
            return (JsonObject) MossProxy.aD(new Object[]{o}, this, changeQuickRedirect, false, 1900, new Class[]{Object.class}, JsonObject.class);
        }

        // The parameter is already an OpenLinkMessage, so this cast only gives it a second name.
        OpenLinkMessage message = (OpenLinkMessage) o;
        if (MossProxy.iS(new Object[]{message}, this, changeQuickRedirect, false, 1897, new Class[]{OpenLinkMessage.class},
                JsonObject.class)) {
            return (JsonObject) MossProxy.aD(new Object[]{message}, this, changeQuickRedirect, false, 1897,
                    new Class[]{OpenLinkMessage.class}, JsonObject.class);
        }
        // The same message field is passed to openUrl for URL links and used as a document id for
        // the other two types.
        final String docId = message.message;

        AppLogger.logWarning("OpenLinkHandler", "open-link..." + message);

        switch (message.type) {
            case LinkType.URL:
                jumpService.openUrl(docId);
                break;
            // DOC and DOC_NODE_LINK share one path. They differ only in the analytics source
            // string; nodeId is forwarded to navigation for either type when present.
            case LinkType.DOC:
            case LinkType.DOC_NODE_LINK:
                int type = message.type;
                String nodeId = message.nodeId;
                int level = message.level;

                // A hit here skips both the analytics and the navigation for this link, because
                // break leaves the switch.
                if (MossProxy.iS(new Object[]{docId, type, nodeId, level},
                        this, changeQuickRedirect, false, 1898, new Class[]{String.class, int.class, String.class, int.class},
                        Void.TYPE)) {
                    MossProxy.aD(new Object[]{docId, type, nodeId, level},
                            this, changeQuickRedirect, false, 1898, new Class[]{String.class, int.class, String.class, int.class},
                            Void.TYPE);
                    break;
                }
                // This one Single is subscribed twice below, once for analytics and once for
                // navigation. In RxJava a Single that does not cache runs its source once per
                // subscription.
                final Single<DocumentDetail> doc = docMetaService.getDocMetaItem(docId);

                // When this check diverts, only the analytics subscription is replaced. The
                // same-document check and navigation below still run.
                if (MossProxy.iS(new Object[]{doc, docId, type, level},
                        this, changeQuickRedirect, false, 1899, new Class[]{Single.class, String.class, int.class, int.class},
                        Void.TYPE)) {
                    MossProxy.aD(new Object[]{doc, docId, type, level},
                            this, changeQuickRedirect, false, 1899, new Class[]{Single.class, String.class, int.class, int.class},
                            Void.TYPE);
                } else {
                    final String source;
                    // For example, type 1 (DOC) reports "link_in_editor" and type 2
                    // (DOC_NODE_LINK) reports "link_item".
                    if (type == LinkType.DOC) {
                        source = "link_in_editor";
                    } else {
                        source = "link_item";
                    }
                    // This analytics subscription has no observeOn and its Disposable is not kept,
                    // so its callbacks run on whatever thread the Single emits on.
                    doc.subscribe(new Consumer() {
                        public static IMoss changeQuickRedirect;

                        @Override
                        public final void accept(final Object o) throws Exception {
                            if (MossProxy.iS(new Object[]{o},
                                    this, changeQuickRedirect, false, 1907, new Class[]{Object.class},
                                    Void.TYPE)) {
                                MossProxy.aD(new Object[]{o},
                                        this, changeQuickRedirect, false, 1907, new Class[]{Object.class},
                                        Void.TYPE);
                                return;
                            }
                            DocumentDetail documentDetail = (DocumentDetail) o;
                            if (MossProxy.iS(new Object[]{documentDetail},
                                    this, changeQuickRedirect, false, 1906, new Class[]{DocumentDetail.class},
                                    Void.TYPE)) {
                                MossProxy.aD(new Object[]{documentDetail},
                                        this, changeQuickRedirect, false, 1906, new Class[]{DocumentDetail.class},
                                        Void.TYPE);
                                return;
                            }
                            // On success, the report uses the folder type and id from the loaded
                            // metadata, together with the level sent by the page.
                            reporter.reportOutlineOpen(source,
                                    documentDetail.getFolderType(),
                                    level, documentDetail.getId());
                        }
                    }, new Consumer() {
                        public static IMoss changeQuickRedirect;

                        @Override
                        public final void accept(final Object o) throws Exception {
                            if (MossProxy.iS(new Object[]{o},
                                    this, changeQuickRedirect, false, 1909, new Class[]{Object.class},
                                    Void.TYPE)) {
                                MossProxy.aD(new Object[]{o},
                                        this, changeQuickRedirect, false, 1909, new Class[]{Object.class},
                                        Void.TYPE);
                                return;
                            }
                            Throwable throwable = (Throwable) o;
                            if (MossProxy.iS(new Object[]{throwable},
                                    this, changeQuickRedirect, false, 1908, new Class[]{Throwable.class},
                                    Void.TYPE)) {
                                MossProxy.aD(new Object[]{throwable},
                                        this, changeQuickRedirect, false, 1908, new Class[]{Throwable.class},
                                        Void.TYPE);
                                return;
                            }
                            // On failure the outline-open event is still reported, with the
                            // unknown creation-type value in place of the folder type and the
                            // requested docId as the id.
                            AppLogger.logError("OpenLinkHandler", "open-link failed", throwable);

                            reporter.reportOutlineOpen(source,
                                    MetaFieldDefine.DocCreateType.Companion.getUnknownValue(),
                                    level, docId);
                        }
                    });
                }

                // TextUtils.equals treats two nulls as equal, so a null target with a null
                // currentDocId also counts as the same document. In that case the toast replaces
                // navigation entirely.
                if (TextUtils.equals(docId, currentDocId)) {
                    AppLogger.logWarning("OpenLinkHandler", "open same doc..." + docId);
                    CustomToast.showPlainMessage(activity,
                            activity.getText(EditorResources.EditorStringRes.MubuNative_Editor_OpenSameDocHint));
                    break;
                }
                AppLogger.logWarning("OpenLinkHandler", "open-doc..." + docId);

                // The order of the steps matters. The deleted check runs first, so a deleted
                // document never reaches checkFolderLock. observeOn comes after flatMap, so only
                // the final jump or dialog is moved to the UI scheduler.
                doc.map(new Function<DocumentDetail, DocumentDetail>() {
                    @Override
                    public DocumentDetail apply(final DocumentDetail documentDetail) throws Exception {
                        return checkDocNotDeleted(documentDetail);
                    }
                }).flatMap(new Function<DocumentDetail, SingleSource<Pair<DocumentDetail, Boolean>>>() {
                    @Override
                    public SingleSource<Pair<DocumentDetail, Boolean>> apply(final DocumentDetail documentDetail) throws Exception {
                        return loadDocWithPermission(documentDetail);
                    }
                }).observeOn(SchedulerProvider.getUiScheduler())
                        .subscribe(new Consumer<Pair<DocumentDetail, Boolean>>() {
                            @Override
                            public void accept(final Pair<DocumentDetail, Boolean> pair) throws Exception {
                                jumpToDocPage(nodeId, pair);
                            }
                        }, new Consumer<Throwable>() {
                            // Any error from loading metadata, from the deleted check or from the
                            // lock check ends here with the same dialog.
                            @Override
                            public void accept(final Throwable throwable) throws Exception {
                                showDocNotExist(throwable);
                            }
                        });
                break;

            default:
                break;
        }
        return null;
    }

    /**
     * Throwing inside map turns a deleted document into an error signal, which the chain's error
     * consumer shows as the not-exists dialog. For example, getDeleted() returning 1 throws, while
     * 0 passes the same detail through unchanged.
     */
    private static DocumentDetail checkDocNotDeleted(final DocumentDetail documentDetail) throws Exception {
        if (MossProxy.iS(new Object[]{documentDetail},
                null, changeQuickRedirect, true, 1905, new Class[]{DocumentDetail.class},
                DocumentDetail.class)) {
            return (DocumentDetail) MossProxy.aD(new Object[]{documentDetail},
                    null, changeQuickRedirect, true, 1905,
                    new Class[]{DocumentDetail.class}, DocumentDetail.class);
        }
        // 文档删除Deleted是非0
        if (documentDetail.getDeleted() != 0) {
            throw new IllegalStateException("doc was deleted");
        }
        return documentDetail;
    }

    /**
     * Pairs the lock-check verdict with the document captured from this call, so the jump step
     * receives both in one value.
     */
    private SingleSource<Pair<DocumentDetail, Boolean>> loadDocWithPermission(final DocumentDetail documentDetail) throws Exception {
        if (MossProxy.iS(new Object[]{documentDetail},
                this, changeQuickRedirect, false, 1903, new Class[]{DocumentDetail.class},
                SingleSource.class)) {
            return (SingleSource) MossProxy.aD(new Object[]{documentDetail},
                    this, changeQuickRedirect, false, 1903,
                    new Class[]{DocumentDetail.class}, SingleSource.class);
        }
        // isEncrypted and the folder id go to PasswordGuard.checkFolderLock, and its Boolean
        // becomes the pair's second value.
        return PasswordGuard.checkFolderLock(activity,
                documentDetail.isEncrypted(), documentDetail.getFolderId(),
                activity.getServiceContainer()).map(new Function<Boolean, Pair<DocumentDetail, Boolean>>() {
            @Override
            public Pair<DocumentDetail, Boolean> apply(final Boolean canOpen) throws Exception {
                return buildDocPair(documentDetail, canOpen);
            }
        });
    }

    /**
     * canOpen is stored as given; jumpToDocPage later unboxes it, which throws if it is null.
     */
    private static Pair<DocumentDetail, Boolean> buildDocPair(final DocumentDetail documentDetail, final Boolean canOpen) throws Exception {
        if (MossProxy.iS(new Object[]{documentDetail, canOpen},
                null, changeQuickRedirect, true, 1904, new Class[]{DocumentDetail.class, Boolean.class},
                Pair.class)) {
            return (Pair) MossProxy.aD(new Object[]{documentDetail, canOpen},
                    null, changeQuickRedirect, true, 1904,
                    new Class[]{DocumentDetail.class, Boolean.class}, Pair.class);
        }
        return new Pair<>(documentDetail, canOpen);
    }

    /**
     * When canOpen is false the method only logs and returns, without opening anything or showing
     * a dialog.
     */
    private void jumpToDocPage(final String nodeId, final Pair<DocumentDetail, Boolean> pair) throws Exception {
        if (MossProxy.iS(new Object[]{nodeId, pair},
                this, changeQuickRedirect, false, 1902, new Class[]{String.class, Pair.class},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{nodeId, pair},
                    this, changeQuickRedirect, false, 1902, new Class[]{String.class, Pair.class},
                    Void.TYPE);
            return;
        }
        final boolean canOpen = pair.second;
        AppLogger.logWarning("OpenLinkHandler", "jumpToDocPage canOpen = " + canOpen);
        DocumentDetail item = pair.first;
        if (canOpen) {
            // 启动子页面
            Bundle data = new Bundle();
            data.putString("id", item.getId());
            data.putString("name", item.getName());
            data.putString("openSource", "document");
            data.putString("mode", "normal");
            // node_id is added only when nodeId is non-empty, so null and "" both open the
            // document without a node target.
            if (!TextUtils.isEmpty(nodeId)) {
                data.putString("node_id", nodeId);
            }

            pluginService.handleIntent(data);
        }
    }

    /**
     * Every error in the navigation chain lands here regardless of cause, so a failure that is not
     * a deletion still shows the document-does-not-exist message after being logged.
     */
    private void showDocNotExist(final Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable},
                this, changeQuickRedirect, false, 1901, new Class[]{Throwable.class},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{throwable},
                    this, changeQuickRedirect, false, 1901, new Class[]{Throwable.class},
                    Void.TYPE);
            return;
        }
        AppLogger.logError("OpenLinkHandler", "open-link failed", throwable);
        // 显示文档不存在
        new CenterAlertDialog.Builder(activity).setMessage(activity.getString(EditorResources.EditorStringRes.MubuNative_Editor_DocNotExist))
                .setButton(activity.getString(EditorResources.EditorStringRes.MubuNative_Common_Confirm),
                        null)
                .build().show();
    }

    @Keep
    class OpenLinkMessage {
        public static IMoss changeQuickRedirect;

        /**
         * Holds a URL for type URL and a document id for the other types.
         */
        String message;
        int type;
        String nodeId;
        /**
         * level is used only in the analytics reports, not in navigation.
         */
        int level;

        @Override
        public String toString() {
            if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 1910, new Class[0],
                    String.class)) {
                return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 1910,
                        new Class[0], String.class);
            }
            return "OpenLinkMessage{" +
                    "message='" + message + '\'' +
                    ", type=" + type +
                    ", nodeId='" + nodeId + '\'' +
                    ", level=" + level +
                    '}';
        }
    }
}
