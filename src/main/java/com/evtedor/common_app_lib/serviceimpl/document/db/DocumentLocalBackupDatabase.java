/*
 * Declares the Room database at schema version 1, with the backup draft entity as its only table,
 * and exposes its DAO.
 */
package com.evtedor.common_app_lib.serviceimpl.document.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.evtedor.app.contract.backup2.DocumentLocalBackupDraft;

@Database(entities = {DocumentLocalBackupDraft.class}, version = 1, exportSchema = false)
public abstract class DocumentLocalBackupDatabase extends RoomDatabase {

    public abstract DocumentLocalBackupDao documentDao();

}
