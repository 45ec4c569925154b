/*
 * Declares the document library contract for listing, reading, creating, renaming, flagging,
 * reordering, deleting and restoring folder and document metadata by id. Most calls return an
 * RxJava Single that emits one value or an error once subscribed, while listener registration,
 * refreshDocMeta and clearDocMetaCache are plain void calls. Several operations emit a
 * ChangeObserver, and ChangeObserver is also the argument type of applyDocMetaOperation, so those
 * results can be handed on to it. DocMetaType supplies the folder and document type strings and is
 * kept only in source. The trailing default methods forward to abstract ones, so an implementation
 * writes each operation once.
 */
package com.evtedor.app.contract.docmeta;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ee.bear.binder.annotation.LocalService;
import com.evtedor.app.contract.docmeta.bean.DocTags;
import com.evtedor.app.contract.docmeta.model.DocumentDataChange;
import com.evtedor.app.contract.docmeta.model.DocumentBase;
import com.evtedor.app.contract.docmeta.model.DocumentDetail;
import com.evtedor.app.contract.docmeta.model.ShareData;
import com.evtedor.app.contract.docmeta.param.ChangeCoverOpInfo;
import com.evtedor.app.contract.docmeta.param.DeleteOrRestoreOpInfo;
import com.evtedor.app.contract.docmeta.param.DocDataSyncStatusInfo;
import com.evtedor.app.contract.docmeta.param.DocMetaMoveParam;
import com.evtedor.app.contract.docmeta.param.DocMetaTypeParam;
import com.evtedor.app.contract.docmeta.param.SortFolderOpInfo;
import com.evtedor.app.contract.docmeta.param.SortInfo;

import io.reactivex.Single;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

/**
 * Service 描述:文档库管理
 */
@LocalService
public interface DocMetaService {

    // region 命名常量

    /**
     * 文档元信息类型
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    @interface DocMetaType {
        /**
         * 文件夹
         */
        String FOLDER = "folder";
        /**
         * 文档
         */
        String DOCUMENT = "document";
    }

    // endregion

    // region 公共方法

    void addDocMetaListener(RefreshListener listener);

    /**
     * Counterpart of addDocMetaListener; the default deleteDocMeta(RefreshListener) also lands
     * here.
     */
    void removeDocMetaListener(RefreshListener listener);

    // endregion

    // region 操作方法

    Single<Boolean> isDocMetaSynced();

    Single<Boolean> applyDocMetaOperation(@NonNull ChangeObserver observer);


    Single<Boolean> hasDocMeta(@NonNull String docMetaId);

    Single<DocumentBase> fetchDocMetaByTags(@NonNull DocTags docTags);

    Single<ShareData> getDocMetaSnapshot(@NonNull String docMetaId);

    Single<ShareData> getDocMeta(@NonNull String docMetaId);

    /**
     * Takes the same id and returns the same result type as getDocMeta, and adds the skipDb flag.
     */
    Single<ShareData> loadDocMeta(@NonNull String docMetaId, boolean skipDb);


    Single<DocumentBase> getDocMetaDetail(@NonNull String docMetaId);

    Single<List<DocumentDetail>> listDocMetaSorted(@NonNull String parentId,
            @NonNull SortInfo sortInfo,
            @Nullable DocMetaTypeParam filter);

    Single<DocumentDetail> getDocMetaItem(@NonNull String docMetaId);

    Single<Boolean> renameDocMeta(@NonNull String docMetaId, @NonNull String title);

    Single<Boolean> updateDocMeta(@NonNull String docMetaId, @NonNull String value);


    /**
     * Only title and type are required, and params and parentId may be null; type is a free
     * String, not a checked DocMetaType value.
     */
    Single<String> createDocMeta(@NonNull String title,
            @Nullable String params,
            @Nullable String parentId,
            @NonNull String type,
            int templateType);

    /**
     * Emits a Boolean, while restoreDocMeta and batchRestoreDocMeta emit a ChangeObserver that can
     * go to applyDocMetaOperation.
     */
    Single<Boolean> deleteDocMeta(@NonNull DeleteOrRestoreOpInfo infos);

    Single<ChangeObserver> restoreDocMeta(@NonNull DeleteOrRestoreOpInfo info);

    /**
     * Emits a concrete ArrayList of ids, not a general List.
     */
    Single<ArrayList<String>> listDocMetaIds();

    Single<ChangeObserver> batchRestoreDocMeta(@NonNull List<DeleteOrRestoreOpInfo> infos);

    Single<Boolean> setDocMetaProperty(@NonNull String docMetaId,
            @NonNull String propName,
            @NonNull String value);

    /**
     * setDocMetaFlag and setDocMetaLinkFlag take a boolean value, unlike the string value of
     * setDocMetaProperty.
     */
    Single<Boolean> setDocMetaFlag(@NonNull String docMetaId,
            @NonNull String flagName,
            boolean value);

    Single<Boolean> setDocMetaLinkFlag(@NonNull String docMetaId,
            @NonNull String flagName,
            boolean value);

    /**
     * Takes a batch of moves and, like pinDocMeta, emits a ChangeObserver.
     */
    Single<ChangeObserver> batchReorderDocMeta(@NonNull List<DocMetaMoveParam> infos);

    Single<ChangeObserver> pinDocMeta(@NonNull SortFolderOpInfo opInfo);

    Single<Boolean> removeDocMeta(@NonNull String docMetaId);

    Single<Boolean> toggleDocMeta(@NonNull String docMetaId,
            boolean isInToggle);


    Single<Boolean> permanentlyDeleteDocMeta(@NonNull DeleteOrRestoreOpInfo info);

    /**
     * Takes no id; the current one comes back as the emitted String.
     */
    Single<String> getCurrentDocMetaId();

    /**
     * Takes per-document sync status entries and emits one DocumentDataChange for the whole batch.
     */
    Single<DocumentDataChange> batchQueryDocMeta(@NonNull List<DocDataSyncStatusInfo> dataSyncStatus);

    Single<ChangeObserver> batchUpdateCover(@NonNull List<ChangeCoverOpInfo> bgImgInfos);

    /**
     * Returns void, so there is no Single to wait on and completion is not reported to the caller.
     */
    void refreshDocMeta();

    void clearDocMetaCache();

    /**
     * Copies a document on the server, then adds the copy under the source's folder.
     */
    Single<Boolean> copyDocMeta(@NonNull String docMetaId, @NonNull String copyName);

    // endregion

    // region The same calls under the other names that callers use

    default void deleteDocMeta(RefreshListener listener) {
        // Overloads deleteDocMeta by argument type: passing a RefreshListener unregisters that
        // listener and deletes nothing.
        removeDocMetaListener(listener);
    }

    default Single<Boolean> setDocMetaQuickAccess(@NonNull String metaType, @NonNull String docMetaId,
            boolean starred) {
        return setDocMetaFlag(metaType, docMetaId, starred);
    }

    default Single<Boolean> restoreDocMetaFromBin(@NonNull DeleteOrRestoreOpInfo info) {
        return deleteDocMeta(info);
    }

    default Single<ChangeObserver> moveDocMetaToBin(@NonNull DeleteOrRestoreOpInfo info) {
        return restoreDocMeta(info);
    }

    default Single<Boolean> deleteDocMetaCompletely(@NonNull DeleteOrRestoreOpInfo info) {
        return permanentlyDeleteDocMeta(info);
    }

    /**
     * Plain alias of batchUpdateCover, taking the same list and returning the same result.
     */
    default Single<ChangeObserver> changeCovers(@NonNull List<ChangeCoverOpInfo> bgImgInfos) {
        return batchUpdateCover(bgImgInfos);
    }

    // endregion
}
