/*
 * Room entity for one row of the documentLocalBackupModel table. A row records a backup's document
 * id and name, its creation time and its last update time. DocumentLocalBackupDraft maps the same
 * table and adds a definition column.
 */
package com.evtedor.app.contract.backup2;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "documentLocalBackupModel")
public class DocumentLocalBackup {

    /**
     * Room fills this id on insert because autoGenerate is on. An int left at 0 counts as unset,
     * so a new row gets the next generated id.
     */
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
     * Room reads and writes the private fields through these getters and setters, matching them by
     * name.
     */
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
}
