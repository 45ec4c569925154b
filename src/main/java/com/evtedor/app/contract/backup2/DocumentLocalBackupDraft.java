/*
 * Room entity over the same documentLocalBackupModel table as DocumentLocalBackup, with an added
 * definition column. It can be built from a DocumentLocalBackup to carry that row's fields
 * forward.
 */
package com.evtedor.app.contract.backup2;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "documentLocalBackupModel")
public class DocumentLocalBackupDraft {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int recordId;

    @ColumnInfo(name = "lastUpdateTime")
    private long lastUpdateTime;

    @ColumnInfo(name = "backupCreateTime")
    private long backupCreateTime;

    @ColumnInfo(name = "documentId")
    private String documentId;

    @ColumnInfo(name = "documentName")
    private String documentName;

    /**
     * This column exists only in this mapping; DocumentLocalBackup has no field for it.
     */
    @ColumnInfo(name = "definition")
    private String definition;

    public DocumentLocalBackupDraft() {

    }

    @Ignore
    public DocumentLocalBackupDraft(DocumentLocalBackup documentLocalBackup) {
        // Copies the five shared fields, but not definition, which stays null. For example, a
        // backup with record id 7 gives a draft with id 7 and no definition until setDefinition is
        // called.
        recordId = documentLocalBackup.getRecordId();
        documentId = documentLocalBackup.getDocumentId();
        backupCreateTime = documentLocalBackup.getBackupCreateTime();
        documentName = documentLocalBackup.getDocumentName();
        lastUpdateTime = documentLocalBackup.getLastUpdateTime();
    }

    public final int getRecordId() {
        return recordId;
    }

    public final void setRecordId(final int recordId) {
        this.recordId = recordId;
    }

    public final long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public final void setLastUpdateTime(final long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public final long getBackupCreateTime() {
        return backupCreateTime;
    }

    public final void setBackupCreateTime(final long backupCreateTime) {
        this.backupCreateTime = backupCreateTime;
    }

    public final String getDocumentId() {
        return documentId;
    }

    public final void setDocumentId(final String documentId) {
        this.documentId = documentId;
    }

    public final String getDocumentName() {
        return documentName;
    }

    public final void setDocumentName(final String documentName) {
        this.documentName = documentName;
    }

    public final String getDefinition() {
        return this.definition;
    }

    public final void setDefinition(final String definition) {
        this.definition = definition;
    }
}
