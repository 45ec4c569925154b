/*
 * Stores offline resource records in a Room database with one table, resourceModel.
 * createOpenHelper builds a RoomOpenHelper delegate at schema version 1 that creates, drops, opens
 * and validates that table, then passes the resulting configuration to the factory carried by the
 * DatabaseConfiguration. createInvalidationTracker observes only resourceModel, and
 * offlineResourceDao lazily builds one shared ResourceModelDaoImpl over this database. Every
 * method except clearAllTables and proxySuperd37d first runs a MossProxy check and, when it
 * passes, returns the proxy call's result instead of running its own body.
 */
package com.evtedor.app.facade.web.resource.offline;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class OfflineDatabase_Impl extends OfflineDatabase {
    /**
     * Static handle passed to every proxy check in this class; the anonymous delegate below
     * declares its own handle, so the two are set separately.
     */
    public static IMoss proxyHandle;
    /**
     * Volatile so that the unlocked read in offlineResourceDao sees a fully constructed DAO
     * published by another thread.
     */
    private volatile OfflineResourceDao dao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // When this check passes, the whole helper comes from the proxy call and none of the Room
        // setup below runs.
        if (MossProxy.iS(new Object[]{config}, this, proxyHandle, false, 2588,
            new Class[]{DatabaseConfiguration.class}, SupportSQLiteOpenHelper.class)) {
            return (SupportSQLiteOpenHelper) MossProxy.aD(new Object[]{config}, this, proxyHandle, false,
                2588, new Class[]{DatabaseConfiguration.class}, SupportSQLiteOpenHelper.class);
        }

        // The delegate is built for schema version 1. The first string passed after it is the same
        // literal that createAllTables writes into room_master_table, so a schema change must
        // update both together.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            public static IMoss proxyHandle;

            @Override
            public final void createAllTables(SupportSQLiteDatabase database) {
                if (MossProxy.iS(new Object[]{database}, this, proxyHandle, false, 2593,
                    new Class[]{SupportSQLiteDatabase.class}, void.class)) {
                    MossProxy.aD(new Object[]{database}, this, proxyHandle, false, 2593,
                        new Class[]{SupportSQLiteDatabase.class}, void.class);
                    return;
                }

                // resId is AUTOINCREMENT, so SQLite does not hand out the ids of deleted rows
                // again. Every other column is NOT NULL with no default value.
                database.execSQL("CREATE TABLE IF NOT EXISTS `resourceModel` (`resId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileId` TEXT NOT NULL, `docId` TEXT NOT NULL, `netUrl` TEXT NOT NULL, `localPath` TEXT NOT NULL, `resType` TEXT NOT NULL, `resName` TEXT NOT NULL, `resSize` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id means repeated runs overwrite one row instead of
                // adding more.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6a85dc120887dfaf7dc4fe159fa34689')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase database) {
                if (MossProxy.iS(new Object[]{database}, this, proxyHandle, false, 2594,
                    new Class[]{SupportSQLiteDatabase.class}, void.class)) {
                    MossProxy.aD(new Object[]{database}, this, proxyHandle, false, 2594,
                        new Class[]{SupportSQLiteDatabase.class}, void.class);
                    return;
                }

                // Only the data table is dropped; room_master_table is left in place.
                database.execSQL("DROP TABLE IF EXISTS `resourceModel`");
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase database) {
                if (MossProxy.iS(new Object[]{database}, this, proxyHandle, false, 2595,
                    new Class[]{SupportSQLiteDatabase.class}, void.class)) {
                    MossProxy.aD(new Object[]{database}, this, proxyHandle, false, 2595,
                        new Class[]{SupportSQLiteDatabase.class}, void.class);
                    return;
                }

                if (OfflineDatabase_Impl.this.mCallbacks != null) {
                    int size = OfflineDatabase_Impl.this.mCallbacks.size();
                    for(int i = 0; i < size; i++) {
                        OfflineDatabase_Impl.this.mCallbacks.get(i);
                    }

                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase database) {
                if (MossProxy.iS(new Object[]{database}, this, proxyHandle, false, 2596,
                    new Class[]{SupportSQLiteDatabase.class}, void.class)) {
                    MossProxy.aD(new Object[]{database}, this, proxyHandle, false, 2596,
                        new Class[]{SupportSQLiteDatabase.class}, void.class);
                    return;
                }

                // The open database is stored before the invalidation tracker is initialised, so
                // the tracker works on this same connection.
                OfflineDatabase_Impl.this.mDatabase = database;
                OfflineDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (OfflineDatabase_Impl.this.mCallbacks != null) {
                    int size = OfflineDatabase_Impl.this.mCallbacks.size();
                    for(int i = 0; i < size; i++) {
                        OfflineDatabase_Impl.this.mCallbacks.get(i);
                    }

                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                if (MossProxy.iS(new Object[]{db}, this, proxyHandle, false, 2597,
                    new Class[]{SupportSQLiteDatabase.class}, void.class)) {
                    MossProxy.aD(new Object[]{db}, this, proxyHandle, false, 2597,
                        new Class[]{SupportSQLiteDatabase.class}, void.class);
                    return;
                }

                // Removes Room's FTS content-sync triggers before a migration runs, although this
                // schema declares no FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public final void validateMigration(SupportSQLiteDatabase database) {
                if (MossProxy.iS(new Object[]{database}, this, proxyHandle, false, 2598,
                    new Class[]{SupportSQLiteDatabase.class}, void.class)) {
                    MossProxy.aD(new Object[]{database}, this, proxyHandle, false, 2598,
                        new Class[]{SupportSQLiteDatabase.class}, void.class);
                    return;
                }

                // Expected columns of resourceModel. The last constructor argument is the
                // primary-key position: 1 for resId, 0 for every column outside the key, and every
                // column is marked not-null.
                HashMap<String, TableInfo.Column> _columnsResourceModel = new HashMap<String, TableInfo.Column>(9);
                _columnsResourceModel.put("resId", new TableInfo.Column("resId", "INTEGER", true, 1));
                _columnsResourceModel.put("fileId", new TableInfo.Column("fileId", "TEXT", true, 0));
                _columnsResourceModel.put("docId", new TableInfo.Column("docId", "TEXT", true, 0));
                _columnsResourceModel.put("netUrl", new TableInfo.Column("netUrl", "TEXT", true, 0));
                _columnsResourceModel.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0));
                _columnsResourceModel.put("resType", new TableInfo.Column("resType", "TEXT", true, 0));
                _columnsResourceModel.put("resName", new TableInfo.Column("resName", "TEXT", true, 0));
                _columnsResourceModel.put("resSize", new TableInfo.Column("resSize", "INTEGER", true, 0));
                _columnsResourceModel.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                // No foreign keys and no indices are expected, so an index added by a migration
                // would make the comparison below fail.
                HashSet<TableInfo.ForeignKey> _foreignKeysResourceModel = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesResourceModel = new HashSet<TableInfo.Index>(0);
                TableInfo _infoResourceModel = new TableInfo("resourceModel", _columnsResourceModel, _foreignKeysResourceModel, _indicesResourceModel);
                // Reads the table's actual shape from the migrated database, to be compared field
                // by field with the expected TableInfo.
                TableInfo _existingResourceModel = TableInfo.read(database, "resourceModel");
                if (!_infoResourceModel.equals(_existingResourceModel)) {
                    // Fails the open with both table descriptions, so a migration that changes a
                    // column type or nullability surfaces right away.
                    throw new IllegalStateException("Migration didn't properly handle resourceModel(com.evtedor.app.facade.web.resource.offline.ResourceModel).\n"
                            + " Expected:\n" + _infoResourceModel + "\n"
                            + " Found:\n" + _existingResourceModel);
                }
            }
        }, "6a85dc120887dfaf7dc4fe159fa34689", "4e23c9a5473a0c4c235107ac2f3f84e9");

        // Only the context, database name and the callback above are set. The helper
        // implementation comes from the factory in config, so whoever built config chooses it.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
            .builder(config.context)
            .name(config.name)
            .callback(callback)
            .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        if (MossProxy.iS(new Object[0], this, proxyHandle, false, 2589,
            new Class[0], InvalidationTracker.class)) {
            return (InvalidationTracker) MossProxy.aD(new Object[0], this, proxyHandle, false, 2589,
                new Class[0], InvalidationTracker.class);
        }

        // There are no shadow tables and no views, so the tracker maps only resourceModel and
        // reports changes for that single table.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "resourceModel");
    }


    @Override
    public final void clearAllTables() {
        // Rejects calls from the main thread before any disk work begins.
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction, so it either removes every row or none of them.
            super.beginTransaction();
            database.execSQL("DELETE FROM `resourceModel`");
            super.setTransactionSuccessful();
        } finally {
            // This finally block runs even when the delete threw; endTransaction commits only if
            // setTransactionSuccessful was reached, and otherwise rolls back.
            super.endTransaction();
            // A full WAL checkpoint moves pending pages into the main file before VACUUM compacts
            // it; the returned cursor is closed at once because only the side effect matters.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so compaction is skipped when an outer
            // transaction is still open on this connection.
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @NotNull
    @Override
    public final OfflineResourceDao offlineResourceDao() {
        if (MossProxy.iS(new Object[0], this, proxyHandle, false,
            2591, new Class[0], OfflineResourceDao.class)) {
            return (OfflineResourceDao) MossProxy
                .aD(new Object[0], this, proxyHandle, false, 2591,
                    new Class[0], OfflineResourceDao.class);
        }

        // Double-checked locking: the first read needs no lock, and the check inside synchronized
        // stops two threads from both constructing a DAO. For example, if threads A and B both
        // read null, A builds the DAO, and B then finds it set under the lock and returns that
        // same instance.
        if (dao != null) {
            return dao;
        } else {
            synchronized (this) {
                if(dao == null) {
                    dao = new ResourceModelDaoImpl(this);
                }
                return dao;
            }
        }
    }


    // Forwards super calls on behalf of the hotfix proxy, selected by the method name's hash.
    private java.lang.Object proxySuperd37d(java.lang.String name, java.lang.Object[] args) {
        // Dispatches on the hash of the method name alone, so two names with the same hash reach
        // the same branch. Any unmatched name returns null, which is also what the void branches
        // return.
        switch (name.hashCode())
        {
            case -1793255378:
                super.endTransaction();
                return null;
            case -1456090626:
                super.assertNotMainThread();
                return null;
            case -538196784:
                // getOpenHelper is the only forwarded call whose value is passed back to the
                // caller.
                return super.getOpenHelper();
            case -200412908:
                super.beginTransaction();
                return null;
            case 1012204761:
                super.setTransactionSuccessful();
                return null;
        }
        return null;
    }
}
