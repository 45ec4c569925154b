/*
 * Maps ResourceModel objects to and from rows of the resourceModel table through Room. The
 * constructor builds three statement adapters on the given database (insert-or-replace, delete by
 * resId, and update-or-replace by resId). Each write method runs one adapter inside its own
 * transaction, and findByFileId reads a single row through a pooled query and a cursor. Every DAO
 * method and every adapter's bind first runs a MossProxy check and, when it passes, returns the
 * proxy's result without touching the database.
 */
package com.evtedor.app.facade.web.resource.offline;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * OfflineDatabase_Impl creates one instance per database and shares it. After construction its
 * fields never change, so all the state it uses lives in the database and Room's adapters.
 */
public final class ResourceModelDaoImpl implements OfflineResourceDao {
    public static IMoss proxyHandle;

    /**
     * Supplies the transactions for every write and the cursor for findByFileId.
     */
    private final RoomDatabase database;

    /**
     * Writes rows with INSERT OR REPLACE and can report the row id of each written row.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Deletes rows matched only by resId.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Rewrites every column of the row whose resId matches the entity's.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;


    public ResourceModelDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            public static IMoss proxyHandle;

            @Override
            public final String createQuery() {
                // nullif turns a resId of 0 into NULL, so SQLite assigns the next autoincrement
                // id. For example, a model with resId 0 gets a new row, while a model with resId 5
                // replaces any existing row 5.
                return "INSERT OR REPLACE INTO `resourceModel`(`resId`,`fileId`,`docId`,`netUrl`,`localPath`,`resType`,`resName`,`resSize`,`createTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object entity) {
                // The first proxy check sees the untyped entity. The second one, after the cast,
                // sees the ResourceModel; the cast itself throws ClassCastException for any other
                // type.
                if (MossProxy.iS(new Object[]{statement, entity}, this, proxyHandle, false, 2605,
                    new Class[]{SupportSQLiteStatement.class, Object.class}, void.class)) {
                    MossProxy.aD(new Object[]{statement, entity}, this, proxyHandle, false, 2605,
                        new Class[]{SupportSQLiteStatement.class, Object.class}, void.class);
                    return;
                }

                ResourceModel value = (ResourceModel) entity;
                if (MossProxy.iS(new Object[]{statement, value}, this, proxyHandle, false, 2604,
                    new Class[]{SupportSQLiteStatement.class, ResourceModel.class}, void.class)) {
                    MossProxy.aD(new Object[]{statement, value}, this, proxyHandle, false, 2604,
                        new Class[]{SupportSQLiteStatement.class, ResourceModel.class}, void.class);
                    return;
                }

                // Placeholders are 1-based and follow the column order in the query above, so
                // position 1 feeds the nullif for resId.
                statement.bindLong(1, value.getResId());
                // A null string is bound as SQL NULL. All of these columns are NOT NULL with no
                // default, so SQLite's REPLACE resolution falls back to aborting the statement for
                // such a model.
                if (value.getFileId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFileId());
                }

                if (value.getDocId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDocId());
                }

                if (value.getNetUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getNetUrl());
                }

                if (value.getLocalPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getLocalPath());
                }

                if (value.getResType() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getResType());
                }

                if (value.getResName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getResName());
                }

                // resSize and createTime are bound as longs straight from the model, with no null
                // branch.
                statement.bindLong(8, value.getResSize());
                statement.bindLong(9, value.getCreateTime());
            }
        };

        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            public static IMoss proxyHandle;

            @Override
            public final String createQuery() {
                // Only the primary key is bound, so every other field of the passed model is
                // ignored when matching.
                return "DELETE FROM `resourceModel` WHERE `resId` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object entity) {
                if (MossProxy.iS(new Object[]{statement, entity}, this, proxyHandle, false, 2607,
                    new Class[]{SupportSQLiteStatement.class, Object.class}, void.class)) {
                    MossProxy.aD(new Object[]{statement, entity}, this, proxyHandle, false, 2607,
                        new Class[]{SupportSQLiteStatement.class, Object.class}, void.class);
                    return;
                }

                ResourceModel value = (ResourceModel) entity;
                if (MossProxy.iS(new Object[]{statement, value}, this, proxyHandle, false, 2606,
                    new Class[]{SupportSQLiteStatement.class, ResourceModel.class}, void.class)) {
                    MossProxy.aD(new Object[]{statement, value}, this, proxyHandle, false, 2606,
                        new Class[]{SupportSQLiteStatement.class, ResourceModel.class}, void.class);
                    return;
                }

                statement.bindLong(1, value.getResId());
            }
        };

        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            public static IMoss proxyHandle;

            @Override
            public final String createQuery() {
                // Ten placeholders: nine for the SET list, in column order, and a tenth for the
                // WHERE clause.
                return "UPDATE OR REPLACE `resourceModel` SET `resId` = ?,`fileId` = ?,`docId` = ?,`netUrl` = ?,`localPath` = ?,`resType` = ?,`resName` = ?,`resSize` = ?,`createTime` = ? WHERE `resId` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object entity) {
                if (MossProxy.iS(new Object[]{statement, entity}, this, proxyHandle, false, 2609,
                    new Class[]{SupportSQLiteStatement.class, Object.class}, void.class)) {
                    MossProxy.aD(new Object[]{statement, entity}, this, proxyHandle, false, 2609,
                        new Class[]{SupportSQLiteStatement.class, Object.class}, void.class);
                    return;
                }

                ResourceModel value = (ResourceModel) entity;
                if (MossProxy.iS(new Object[]{statement, value}, this, proxyHandle, false, 2608,
                    new Class[]{SupportSQLiteStatement.class, ResourceModel.class}, void.class)) {
                    MossProxy.aD(new Object[]{statement, value}, this, proxyHandle, false, 2608,
                        new Class[]{SupportSQLiteStatement.class, ResourceModel.class}, void.class);
                    return;
                }

                // resId is bound both in the SET list and in the WHERE clause, so the matched row
                // keeps its id. For example, resId 7 rewrites row 7, and if no row 7 exists
                // nothing changes and no error is raised.
                statement.bindLong(1, value.getResId());
                if (value.getFileId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFileId());
                }

                if (value.getDocId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDocId());
                }

                if (value.getNetUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getNetUrl());
                }

                if (value.getLocalPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getLocalPath());
                }

                if (value.getResType() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getResType());
                }

                if (value.getResName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getResName());
                }

                statement.bindLong(8, value.getResSize());
                statement.bindLong(9, value.getCreateTime());
                // Closes the WHERE clause with the same id that was bound at position 1.
                statement.bindLong(10, value.getResId());
            }
        };
    }

    @Override
    public final List<Long> insertAll(@NotNull List<ResourceModel> resourceModels) {
        if (MossProxy.iS(new Object[]{resourceModels}, this, proxyHandle, false, 2599,
            new Class[]{List.class}, List.class)) {
            return (List) MossProxy.aD(new Object[]{resourceModels}, this, proxyHandle, false, 2599,
                new Class[]{List.class}, List.class);
        }

        // Room rejects this blocking call while a suspending transaction is active on the
        // database.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns one row id per input model in list order. A model that replaces an existing
            // row reports that row's id, and a resId of 0 reports the newly assigned id.
            List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(resourceModels);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on success and on failure. If any insert threw before setTransactionSuccessful,
            // the whole batch rolls back and no model is kept.
            this.database.endTransaction();
        }
    }

    @Override
    public final void delete(@NotNull ResourceModel resourceModel) {
        if (MossProxy.iS(new Object[]{resourceModel}, this, proxyHandle, false, 2600,
            new Class[]{ResourceModel.class}, void.class)) {
            MossProxy.aD(new Object[]{resourceModel}, this, proxyHandle, false, 2600,
                new Class[]{ResourceModel.class}, void.class);
            return;
        }

        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A model whose resId matches no row deletes nothing and raises no error.
            this.deletionAdapter.handle(resourceModel);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final Integer deleteAll(@NotNull List<ResourceModel> resourceModels) {
        if (MossProxy.iS(new Object[]{resourceModels}, this, proxyHandle, false, 2601,
            new Class[]{List.class}, Integer.class)) {
            return (Integer) MossProxy.aD(new Object[]{resourceModels}, this, proxyHandle, false, 2601,
                new Class[]{List.class}, Integer.class);
        }

        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int _total = 0;
            // The adapter returns the number of rows actually deleted, not the list size. For
            // example, three models of which only two exist in the table give 2.
            _total += this.deletionAdapter.handleMultiple(resourceModels);
            this.database.setTransactionSuccessful();
            // The int total is boxed into the Integer return type here.
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void update(@NotNull ResourceModel resourceModel) {
        if (MossProxy.iS(new Object[]{resourceModel}, this, proxyHandle, false, 2602,
            new Class[]{ResourceModel.class}, void.class)) {
            MossProxy.aD(new Object[]{resourceModel}, this, proxyHandle, false, 2602,
                new Class[]{ResourceModel.class}, void.class);
            return;
        }

        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Matching is done by resId only; the other fields of the model are the new values
            // written to that row.
            this.updateAdapter.handle(resourceModel);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final ResourceModel findByFileId(@NotNull String fileId) {
        if (MossProxy.iS(new Object[]{fileId}, this, proxyHandle, false, 2603,
            new Class[]{String.class}, ResourceModel.class)) {
            return (ResourceModel) MossProxy.aD(new Object[]{fileId}, this, proxyHandle, false, 2603,
                new Class[]{String.class}, ResourceModel.class);
        }

        // Acquires a pooled statement with one argument slot, which must be released after use
        // (see the finally block below).
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM resourceModel WHERE fileId = ?", 1);
        // A null fileId is bound as SQL NULL. Because fileId = NULL is never true in SQL, such a
        // call finds no row and returns null.
        if (fileId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, fileId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are looked up by name, so the order of SELECT * does not matter. A
            // missing column throws before any row is read.
            final int _cursorIndexOfResId = CursorUtil.getColumnIndexOrThrow(_cursor, "resId");
            final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
            final int _cursorIndexOfDocId = CursorUtil.getColumnIndexOrThrow(_cursor, "docId");
            final int _cursorIndexOfNetUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "netUrl");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfResType = CursorUtil.getColumnIndexOrThrow(_cursor, "resType");
            final int _cursorIndexOfResName = CursorUtil.getColumnIndexOrThrow(_cursor, "resName");
            final int _cursorIndexOfResSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resSize");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final ResourceModel _result;
            // Only the first row is read. If several rows share the fileId, which one comes first
            // is not fixed by the query, and an empty result gives null.
            if(_cursor.moveToFirst()) {
                _result = new ResourceModel();
                _result.setResId(_cursor.getLong(_cursorIndexOfResId));
                _result.setFileId(_cursor.getString(_cursorIndexOfFileId));
                _result.setDocId(_cursor.getString(_cursorIndexOfDocId));
                _result.setNetUrl(_cursor.getString(_cursorIndexOfNetUrl));
                _result.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
                _result.setResType(_cursor.getString(_cursorIndexOfResType));
                _result.setResName(_cursor.getString(_cursorIndexOfResName));
                _result.setResSize(_cursor.getLong(_cursorIndexOfResSize));
                _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement returned to the pool in the finally block,
            // even when reading a column throws, so _statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

}
