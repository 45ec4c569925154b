package com.evtedor.app.contract.backup;

import com.bytedance.ee.bear.binder.annotation.LocalService;

import com.evtedor.app.contract.backup2.DocumentLocalBackup;
import com.evtedor.app.contract.backup2.DocumentLocalBackupDraft;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * createBackup yields a draft, which carries the definition column that listed DocumentLocalBackup
 * rows lack. clearAllBackups, restoreBackup and renameBackup return nothing, so callers get no
 * result or error from them.
 */
@LocalService
public interface DocumentBackupService {

    /**
     * 新建文档本地备份
     *
     * @param documentId 文档id
     */
    Single<DocumentLocalBackupDraft> createBackup(String documentId, long versionTime);

    /**
     * 清除所有备份记录
     */
    void clearAllBackups();

    /**
     * 根据文档id删除所有的文档备份
     *
     * @param documentIds 文档ids
     */
    Single<Boolean> deleteBackups(ArrayList<String> documentIds);

    /**
     * 查询文档备份列表
     *
     * @param documentId 文档id
     */
    Single<List<DocumentLocalBackup>> listBackups(String documentId);

    /**
     * 查询文档的备份状态
     */
    Single<Boolean> hasBackup(String documents);

    /**
     * 从本地备份恢复
     *
     * @param fileId 备份id
     */
    void restoreBackup(String fileId);

    /**
     * 重命名本地备份
     *
     * @param documentId 文档id
     */
    void renameBackup(String documentId, String newName);

    // The same calls under the names the editor and list use.

    /** Backs the document up as it is now. */
    default Single<DocumentLocalBackupDraft> backupDocument(String documentId) {
        return createBackup(documentId, System.currentTimeMillis());
    }

    default Single<Boolean> deleteDocumentBackup(String documentId) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(documentId);
        return deleteBackups(ids);
    }
}
