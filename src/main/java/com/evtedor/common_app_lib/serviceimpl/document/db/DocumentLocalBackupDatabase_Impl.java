/*
 * Room database for local document backups. It builds the open helper that creates, opens,
 * migrates and validates the documentLocalBackupModel table, and sets up change tracking on that
 * table. It can also wipe the table and hands out a single cached DAO. Room calls createOpenHelper
 * and createInvalidationTracker while it initialises, and the delegate's callbacks then run as
 * SQLite creates, opens or migrates the file. Most methods begin with a MossProxy.iS check; when
 * that check is true, the method returns what MossProxy.aD returns and skips the rest of its body.
 */
package com.evtedor.common_app_lib.serviceimpl.document.db;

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

public final class DocumentLocalBackupDatabase_Impl extends DocumentLocalBackupDatabase {
  /**
   * Passed to the MossProxy checks in createOpenHelper, createInvalidationTracker and documentDao;
   * the delegate's callbacks use their own callbackMossHandle instead.
   */
  public static IMoss mossHandle;

  /**
   * Volatile, so the DAO written inside the synchronized block in documentDao is seen fully built
   * by threads that read this field without the lock.
   */
  private volatile DocumentLocalBackupDao documentDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      if(MossProxy.iS(new Object[]{configuration},this, mossHandle, false, 7212, new Class[]{ DatabaseConfiguration.class }, SupportSQLiteOpenHelper.class)){return (SupportSQLiteOpenHelper) MossProxy.aD(new Object[]{configuration},this, mossHandle, false, 7212, new Class[]{ DatabaseConfiguration.class }, SupportSQLiteOpenHelper.class);}
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
          public static IMoss callbackMossHandle;
      // Runs when a new file is created. IF NOT EXISTS makes a repeat harmless, and the
      // room_master_table row stores the same identity hash passed to RoomOpenHelper, which Room
      // compares on later opens.
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        if(MossProxy.iS(new Object[]{_db},this, callbackMossHandle, false, 7217, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE)){MossProxy.aD(new Object[]{_db},this, callbackMossHandle, false, 7217, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE);return;}
        // id is the auto-incrementing key that deleteById and deleteByIds match on; the two times
        // are NOT NULL integers, while the three text columns may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `documentLocalBackupModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `backupCreateTime` INTEGER NOT NULL, `documentId` TEXT, `documentName` TEXT, `definition` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb569307750b081f7a9f71487c36aa89')");
      }

      // Drops only the entity table and leaves room_master_table in place; after a destructive
      // reset Room rebuilds the table through createAllTables.
      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        if(MossProxy.iS(new Object[]{_db},this, callbackMossHandle, false, 7218, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE)){MossProxy.aD(new Object[]{_db},this, callbackMossHandle, false, 7218, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE);return;}
        _db.execSQL("DROP TABLE IF EXISTS `documentLocalBackupModel`");
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
          if(MossProxy.iS(new Object[]{_db},this, callbackMossHandle, false, 7219, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE)){MossProxy.aD(new Object[]{_db},this, callbackMossHandle, false, 7219, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE);return;}
        if (DocumentLocalBackupDatabase_Impl.this.mCallbacks != null) {
          final int _size = DocumentLocalBackupDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DocumentLocalBackupDatabase_Impl.this.mCallbacks.get(_i);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
          if(MossProxy.iS(new Object[]{_db},this, callbackMossHandle, false, 7220, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE)){MossProxy.aD(new Object[]{_db},this, callbackMossHandle, false, 7220, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE);return;}
        // Keeps the opened connection for the base class, then starts change tracking on it so
        // observers of documentLocalBackupModel hear of writes.
        DocumentLocalBackupDatabase_Impl.this.mDatabase = _db;
        DocumentLocalBackupDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (DocumentLocalBackupDatabase_Impl.this.mCallbacks != null) {
          final int _size = DocumentLocalBackupDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DocumentLocalBackupDatabase_Impl.this.mCallbacks.get(_i);
          }
        }
      }

      // Runs before any migration step and removes FTS sync triggers from the file, even though
      // the schema declared here has no FTS tables.
      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        if(MossProxy.iS(new Object[]{_db},this, callbackMossHandle, false, 7221, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE)){MossProxy.aD(new Object[]{_db},this, callbackMossHandle, false, 7221, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE);return;}
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs after migrations. It builds the expected table description and compares it with what
      // TableInfo.read finds in the file, throwing IllegalStateException with both descriptions
      // when they differ. A migration that gets a column, type or nullability wrong therefore
      // fails when the database opens.
      @Override
      public final void validateMigration(SupportSQLiteDatabase _db) {
          if(MossProxy.iS(new Object[]{_db},this, callbackMossHandle, false, 7222, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE)){MossProxy.aD(new Object[]{_db},this, callbackMossHandle, false, 7222, new Class[]{ SupportSQLiteDatabase.class }, Void.TYPE);return;}
        final HashMap<String, TableInfo.Column> _columnsDocumentLocalBackupModel = new HashMap<String, TableInfo.Column>(6);
        // In TableInfo.Column the third argument means NOT NULL and the fourth is the position in
        // the primary key, so id is key position 1 and each other column is 0.
        _columnsDocumentLocalBackupModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDocumentLocalBackupModel.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0));
        _columnsDocumentLocalBackupModel.put("backupCreateTime", new TableInfo.Column("backupCreateTime", "INTEGER", true, 0));
        _columnsDocumentLocalBackupModel.put("documentId", new TableInfo.Column("documentId", "TEXT", false, 0));
        _columnsDocumentLocalBackupModel.put("documentName", new TableInfo.Column("documentName", "TEXT", false, 0));
        _columnsDocumentLocalBackupModel.put("definition", new TableInfo.Column("definition", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocumentLocalBackupModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocumentLocalBackupModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocumentLocalBackupModel = new TableInfo("documentLocalBackupModel", _columnsDocumentLocalBackupModel, _foreignKeysDocumentLocalBackupModel, _indicesDocumentLocalBackupModel);
        final TableInfo _existingDocumentLocalBackupModel = TableInfo.read(_db, "documentLocalBackupModel");
        if (! _infoDocumentLocalBackupModel.equals(_existingDocumentLocalBackupModel)) {
          throw new IllegalStateException("Migration didn't properly handle documentLocalBackupModel(com.evtedor.app.contract.document.db.DocumentLocalBackupModel).\n"
                  + " Expected:\n" + _infoDocumentLocalBackupModel + "\n"
                  + " Found:\n" + _existingDocumentLocalBackupModel);
        }
      }
    }, "fb569307750b081f7a9f71487c36aa89", "df3f99e9b7c4028f3c30caf91c9668bd");
    // The configured open helper gets _openHelper as its callback, so SQLite's create, upgrade and
    // open events for the named file all pass through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
      if(MossProxy.iS(new Object[0],this, mossHandle, false, 7213, new Class[0], InvalidationTracker.class)){return (InvalidationTracker) MossProxy.aD(new Object[0],this, mossHandle, false, 7213, new Class[0], InvalidationTracker.class);}
    // With no shadow tables and no views mapped, the tracker watches documentLocalBackupModel
    // alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "documentLocalBackupModel");
  }

  /**
   * Deletes every backup row inside a transaction and refuses to run on the main thread. The
   * finally block closes the transaction even if the delete throws, then checkpoints the
   * write-ahead log so the file can shrink.
   */
  @Override
  public final void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `documentLocalBackupModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite does not allow VACUUM inside a transaction, so it is skipped while a caller's outer
      // transaction is still open after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked locking. The unlocked read serves the common case, and the second null
   * check under the lock stops two threads that both saw null from each building a DAO, so callers
   * that reach this code share one instance.
   */
  @Override
  public final DocumentLocalBackupDao documentDao() {
      if(MossProxy.iS(new Object[0],this, mossHandle, false, 7215, new Class[0], DocumentLocalBackupDao.class)){return (DocumentLocalBackupDao) MossProxy.aD(new Object[0],this, mossHandle, false, 7215, new Class[0], DocumentLocalBackupDao.class);}
    if (documentDao != null) {
      return documentDao;
    } else {
      synchronized(this) {
        if(documentDao == null) {
          documentDao = new DocumentLocalBackupDao2(this);
        }
        return documentDao;
      }
    }
  }

    // Routes super calls by method hash for the Moss patch proxy.
    private Object proxySuper56f3(String str, Object[] objArr) {
        // Only the getOpenHelper case hands back a value; the four void super calls and any
        // unmatched hash return null.
        switch (str.hashCode()) {
            case -1793255378:
                super.endTransaction();
                return null;
            case -1456090626:
                super.assertNotMainThread();
                return null;
            case -538196784:
                return super.getOpenHelper();
            case -200412908:
                super.beginTransaction();
                return null;
            case 1012204761:
                super.setTransactionSuccessful();
                return null;
            default:
                return null;
        }
    }
}
