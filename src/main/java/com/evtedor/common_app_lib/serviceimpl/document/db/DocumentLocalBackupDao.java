/*
 * Room data-access interface for the documentLocalBackupModel table. It lists backups in full or
 * for one document, inserts or replaces a backup draft, and fetches one backup by document and
 * creation time. It also deletes rows by row id or by document id. Reads and the document-id
 * deletes return RxJava Singles, while insert and the row-id deletes run synchronously.
 */
package com.evtedor.common_app_lib.serviceimpl.document.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evtedor.app.contract.backup2.DocumentLocalBackup;
import com.evtedor.app.contract.backup2.DocumentLocalBackupDraft;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface DocumentLocalBackupDao {
    @Query("SELECT * FROM documentLocalBackupModel")
    Single<List<DocumentLocalBackup>> getAllSummaries();

    /**
     * Leaves out the definition column and lists the document's backups from the oldest creation
     * time first.
     */
    @Query("SELECT id,lastUpdateTime,backupCreateTime,documentId,documentName FROM documentLocalBackupModel" +
            " WHERE documentId = :documentId order by backupCreateTime asc")
    Single<List<DocumentLocalBackup>> getSummariesByDocumentId(String documentId);

    /**
     * A row with the same primary key is overwritten rather than failing; the returned long is the
     * SQLite row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DocumentLocalBackupDraft model);

    /**
     * When several backups share one creation time, LIMIT 1 returns only one of them.
     */
    @Query("SELECT * FROM documentLocalBackupModel WHERE documentId = :documentId " +
            "AND backupCreateTime = :backupCreateTime LIMIT 1")
    Single<DocumentLocalBackupDraft> getByDocumentIdAndTime(String documentId, long backupCreateTime);

    @Query("DELETE  FROM documentLocalBackupModel where documentId in (:docIds) ")
    Single<Integer> deleteByDocumentIds(ArrayList<String> docIds);

    @Query("DELETE  FROM documentLocalBackupModel where id = :id ")
    void deleteById(int id);

    @Query("DELETE  FROM documentLocalBackupModel where id in (:ids) ")
    void deleteByIds(List<Integer> ids);

    @Query("DELETE  FROM documentLocalBackupModel where documentId = :docId ")
    Single<Integer> deleteByDocumentId(String docId);
}
