/*
 * Realm migration for the file-detail store that changes no schema and moves no data; it only logs
 * the old and new schema versions as a warning.
 */
package com.evtedor.app.database.filedetail;

import com.evtedor.app.util.AppLogger;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public final class FileDetailMigration implements RealmMigration {
    @Override
    public final void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        AppLogger.logWarning("FileDetailMigration", "oldVersion: " + oldVersion + "newVersion: " + newVersion);
    }
}
