/*
 * Stores, reads and deletes rows of the documentLocalBackupModel table through one RoomDatabase,
 * mapping them to DocumentLocalBackupDraft and DocumentLocalBackup objects. insert(), deleteById()
 * and deleteByIds() run synchronously inside a transaction. The document-keyed deletes and the
 * three queries return RxJava Singles whose database work runs only on subscription. The
 * constructor builds the reusable insert statement and the two single-key delete statements once,
 * and later calls share them. Each DAO method, bind(), each call() and each finalize() first
 * passes its arguments to MossProxy.iS; when that returns true, it returns what MossProxy.aD
 * yields and skips its own body.
 */
package com.evtedor.common_app_lib.serviceimpl.document.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.backup2.DocumentLocalBackup;
import com.evtedor.app.contract.backup2.DocumentLocalBackupDraft;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Final implementation of DocumentLocalBackupDao over one RoomDatabase. Its read methods return
 * mutable ArrayLists or new entity objects built per subscription, and its write methods either
 * run at once or wrap the work in a Single.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DocumentLocalBackupDao2 implements DocumentLocalBackupDao {
    // Hot-patch hook; when set, it may take over the methods below.
    public static IMoss moss;

    // The one database behind every statement, query and transaction in this class; the anonymous
    // callbacks reach it through the enclosing instance.
    private final RoomDatabase database;

    // Pairs the INSERT OR REPLACE text with bind(), which fills its six parameters; only insert()
    // uses it.
    private final EntityInsertionAdapter<DocumentLocalBackupDraft> insertAdapter;

    // Reusable one-parameter delete keyed on id, acquired and released on each deleteById() call.
    private final SharedSQLiteStatement deleteByIdStatement;

    // Reusable one-parameter delete keyed on documentId, acquired and released inside each
    // deleteByDocumentId() subscription.
    private final SharedSQLiteStatement deleteByDocumentIdStatement;

    // Only builds the three statement helpers over the given database; their SQL comes from the
    // createQuery() overrides below.
    public DocumentLocalBackupDao2(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DocumentLocalBackupDraft>(database) {
            // A static field of this anonymous class, separate from the DAO's own moss, so setting
            // one does not set the other.
            public static IMoss moss;

            @Override
            public final String createQuery() {
                // nullif(?, 0) turns a record id of 0 into NULL. For example, recordId 0 is stored
                // with id NULL, while recordId 12 is bound as 12. If that conflicts with an
                // existing unique value, OR REPLACE deletes the old row and inserts this one.
                return "INSERT OR REPLACE INTO `documentLocalBackupModel`(`id`,`lastUpdateTime`,`backupCreateTime`,`documentId`,`documentName`,`definition`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public final void bind(final SupportSQLiteStatement stmt,
                                final DocumentLocalBackupDraft value) {
                // When the check is true, the delegated call stands in for the whole binding, so
                // the six parameters below are not bound here.
                if (MossProxy.iS(new Object[]{stmt, value}, this, moss, false, 7158, new Class[]{
                        SupportSQLiteStatement.class, DocumentLocalBackupDraft.class}, void.class)) {
                    MossProxy.aD(new Object[]{stmt, value}, this, moss, false, 7158, new Class[]{
                            SupportSQLiteStatement.class, DocumentLocalBackupDraft.class}, void.class);
                    return;
                }
                // Positions 1 to 6 follow the column list in createQuery(); the first three are
                // primitive longs and need no null check.
                stmt.bindLong(1, value.getRecordId());
                stmt.bindLong(2, value.getLastUpdateTime());
                stmt.bindLong(3, value.getBackupCreateTime());
                // Each string field is checked first so that a null value is stored as SQL NULL
                // through bindNull instead of being passed to bindString.
                if (value.getDocumentId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDocumentId());
                }
                if (value.getDocumentName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDocumentName());
                }
                if (value.getDefinition() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDefinition());
                }
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // The single ? is bound to the record id on each deleteById() call.
                String _query = "DELETE  FROM documentLocalBackupModel where id = ? ";
                return _query;
            }
        };
        this.deleteByDocumentIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // The single ? is bound to the document id, or to NULL, on each subscription of
                // deleteByDocumentId().
                String _query = "DELETE  FROM documentLocalBackupModel where documentId = ? ";
                return _query;
            }
        };
    }

    @Override
    public final long insert(final DocumentLocalBackupDraft draft) {
        long _result;
        // On the delegated path, the boxed Long from MossProxy.aD is unboxed and returned without
        // touching the database.
        if (MossProxy.iS(new Object[]{draft}, this, moss, false, 7150, new Class[]{
                DocumentLocalBackupDraft.class}, long.class)) {
            return ((Long) MossProxy.aD(new Object[]{draft}, this, moss, false, 7150, new Class[]{
                    DocumentLocalBackupDraft.class}, long.class)).longValue();
        }
        // The write sits between beginTransaction() and endTransaction(), and setTransactionSuccessful()
        // is reached only if insertAndReturnId(draft) returns without
        // throwing.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insertAndReturnId gives the row id of the row just written; under OR REPLACE, that
            // is the id of the new row that took the old one's place.
            _result = insertAdapter.insertAndReturnId(draft);
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction() is in the finally, so it runs whether or not the write throws.
            this.database.endTransaction();
        }
        // Reached only after a successful commit; if the insert throws, the exception leaves the
        // method instead.
        return _result;
    }

    // Returns nothing, so a caller cannot tell whether any row had this id; an id with no row
    // simply deletes nothing.
    @Override
    public final void deleteById(final int id) {
        if (MossProxy.iS(new Object[]{id}, this, moss, false, 7151, new Class[]{
                int.class}, void.class)) {
            MossProxy.aD(new Object[]{id}, this, moss, false, 7151, new Class[]{
                    int.class}, void.class);
            return;
        }
        this.database.assertNotSuspendingTransaction();
        // The statement comes from deleteByIdStatement.acquire() and is bound before the transaction
        // begins. It is handed back through release(_stmt) in the finally, after endTransaction().
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        // The statement has exactly one parameter, so index 1 is the only position bound.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Releasing after endTransaction() lets the next deleteById() call acquire the same
            // shared statement.
            deleteByIdStatement.release(_stmt);
        }
    }

    // Nothing runs until the returned Single is subscribed; each subscription repeats the delete
    // and emits its own count.
    @Override
    public final Single<Integer> deleteByDocumentId(final String documentId) {
        if (MossProxy.iS(new Object[]{documentId}, this, moss, false, 7152, new Class[]{
                String.class}, Single.class)) {
            return ((Single) MossProxy.aD(new Object[]{documentId}, this, moss, false, 7152, new Class[]{
                    String.class}, Single.class));
        }

        return Single.fromCallable(new Callable<Integer>() {
            public static IMoss moss;

            @Override
            public final Integer call() throws Exception {
                if (MossProxy.iS(new Object[0], this, moss, false, 7160, new Class[0], Integer.class)) {
                    return ((Integer) MossProxy.aD(new Object[0], this, moss, false, 7160, new Class[0], Integer.class));
                }
                // Acquiring inside call() means every subscription binds and releases the shared
                // statement itself, rather than holding it between subscriptions.
                final SupportSQLiteStatement _stmt = deleteByDocumentIdStatement.acquire();
                int _argIndex = 1;
                // A null id binds NULL, and "documentId = NULL" is never true in SQL, so such a
                // subscription deletes 0 rows and emits 0.
                if (documentId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, documentId);
                }
                database.beginTransaction();
                try {

                    // executeUpdateDelete returns the number of rows removed, boxed as the emitted
                    // Integer; for example, three backups of one document give 3.
                    final Integer _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                    deleteByDocumentIdStatement.release(_stmt);
                }
            }
        });
    }

    // Lists the backups of one document without their definition text; the Single emits an empty
    // list rather than an error when nothing matches.
    @Override
    public final Single<List<DocumentLocalBackup>> getSummariesByDocumentId(final String documentId) {
        if (MossProxy.iS(new Object[]{documentId}, this, moss, false, 7153, new Class[]{
                String.class}, Single.class)) {
            return ((Single) MossProxy.aD(new Object[]{documentId}, this, moss, false, 7153, new Class[]{
                    String.class}, Single.class));
        }

        // definition is left out of the columns, so the returned items never have it set. The sort
        // puts create times 300, 100 and 200 in the order 100, 200, 300.
        final String _sql = "SELECT id,lastUpdateTime,backupCreateTime,documentId,documentName FROM documentLocalBackupModel WHERE documentId = ? order by backupCreateTime asc";
        // The query is acquired and bound when this method is called, not on subscription; the
        // Callable then keeps it until finalize().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (documentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, documentId);
        }

        return Single.fromCallable(new Callable<List<com.evtedor.app.contract.backup2.DocumentLocalBackup>>() {
            public static IMoss moss;

            @Override
            public final List<DocumentLocalBackup> call() throws Exception {
                if (MossProxy.iS(new Object[0], this, moss, false, 7162, new Class[0], List.class)) {
                    return ((List) MossProxy.aD(new Object[0], this, moss, false, 7162, new Class[0], List.class));
                }
                // Every subscription reruns the same bound query and builds a fresh list.
                final Cursor _cursor = database.query(_statement);
                try {
                    // getColumnIndexOrThrow throws if the result lacks the named column, which
                    // fails the Single before any row is mapped.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
                    final int _cursorIndexOfBackupCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "backupCreateTime");
                    final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
                    final int _cursorIndexOfDocumentName = CursorUtil.getColumnIndexOrThrow(_cursor, "documentName");
                    // The list is sized from the row count up front; zero rows leave it empty, and
                    // it is still emitted.
                    final List<com.evtedor.app.contract.backup2.DocumentLocalBackup> _result = new ArrayList<com.evtedor.app.contract.backup2.DocumentLocalBackup>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final com.evtedor.app.contract.backup2.DocumentLocalBackup _item;
                        _item = new com.evtedor.app.contract.backup2.DocumentLocalBackup();
                        final int _tmpRecordId;
                        // The id column is read with getInt and stored as an int record id.
                        _tmpRecordId = _cursor.getInt(_cursorIndexOfId);
                        _item.setRecordId(_tmpRecordId);
                        final long _tmpLastUpdateTime;
                        _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                        _item.setLastUpdateTime(_tmpLastUpdateTime);
                        final long _tmpBackupCreateTime;
                        _tmpBackupCreateTime = _cursor.getLong(_cursorIndexOfBackupCreateTime);
                        _item.setBackupCreateTime(_tmpBackupCreateTime);
                        final String _tmpDocumentId;
                        _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
                        _item.setDocumentId(_tmpDocumentId);
                        final String _tmpDocumentName;
                        _tmpDocumentName = _cursor.getString(_cursorIndexOfDocumentName);
                        _item.setDocumentName(_tmpDocumentName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, so a mapping error still frees it.
                    _cursor.close();
                }
            }

            // The bound statement belongs to this Callable and is given up through _statement.release()
            // only when the Callable is finalized.
            @Override
            public final void finalize() {
                if (MossProxy.iS(new Object[0], this, moss, false, 7163, new Class[0], void.class)) {
                    MossProxy.aD(new Object[0], this, moss, false, 7163, new Class[0], void.class);
                    return;
                }
                _statement.release();
            }
        });
    }

    // Fetches the full row, definition included, for one document and one exact backupCreateTime.
    // The Single fails when no row matches.
    @Override
    public final Single<DocumentLocalBackupDraft> getByDocumentIdAndTime(final String documentId, final long backupCreateTime) {
        if (MossProxy.iS(new Object[]{documentId, backupCreateTime}, this, moss, false, 7154, new Class[]{String.class, long.class}, Single.class)) {
            return ((Single) MossProxy.aD(new Object[]{documentId, backupCreateTime}, this, moss, false, 7154, new Class[]{String.class, long.class}, Single.class));
        }

        // Both conditions must match exactly. If several rows share the pair, LIMIT 1 keeps only
        // one, and SQL leaves unspecified which one without an ORDER BY.
        final String _sql = "SELECT * FROM documentLocalBackupModel WHERE documentId = ? AND backupCreateTime = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (documentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, documentId);
        }
        _argIndex = 2;
        // The create time is the second parameter, bound as a long at method-call time along with
        // the document id.
        _statement.bindLong(_argIndex, backupCreateTime);

        return Single.fromCallable(new Callable<DocumentLocalBackupDraft>() {
            public static IMoss moss;

            @Override
            public final DocumentLocalBackupDraft call() throws Exception {
                if (MossProxy.iS(new Object[0], this, moss, false, 7165, new Class[0], DocumentLocalBackupDraft.class)) {
                    return ((DocumentLocalBackupDraft) MossProxy.aD(new Object[0], this, moss, false, 7165, new Class[0], DocumentLocalBackupDraft.class));
                }

                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
                    final int _cursorIndexOfBackupCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "backupCreateTime");
                    final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
                    final int _cursorIndexOfDocumentName = CursorUtil.getColumnIndexOrThrow(_cursor, "documentName");
                    final int _cursorIndexOfDefinition = CursorUtil.getColumnIndexOrThrow(_cursor, "definition");
                    final com.evtedor.app.contract.backup2.DocumentLocalBackupDraft _result;
                    // moveToFirst() is false on an empty result, which leads to the null branch
                    // and then to the exception below.
                    if (_cursor.moveToFirst()) {
                        _result = new com.evtedor.app.contract.backup2.DocumentLocalBackupDraft();
                        final int _tmpRecordId;
                        _tmpRecordId = _cursor.getInt(_cursorIndexOfId);
                        _result.setRecordId(_tmpRecordId);
                        final long _tmpLastUpdateTime;
                        _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                        _result.setLastUpdateTime(_tmpLastUpdateTime);
                        final long _tmpBackupCreateTime;
                        _tmpBackupCreateTime = _cursor.getLong(_cursorIndexOfBackupCreateTime);
                        _result.setBackupCreateTime(_tmpBackupCreateTime);
                        final String _tmpDocumentId;
                        _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
                        _result.setDocumentId(_tmpDocumentId);
                        final String _tmpDocumentName;
                        _tmpDocumentName = _cursor.getString(_cursorIndexOfDocumentName);
                        _result.setDocumentName(_tmpDocumentName);
                        final String _tmpDefinition;
                        // This is the only read method here that fills definition, since only its
                        // SELECT * result is mapped into a draft.
                        _tmpDefinition = _cursor.getString(_cursorIndexOfDefinition);
                        _result.setDefinition(_tmpDefinition);
                    } else {
                        _result = null;
                    }
                    // An empty result throws EmptyResultSetException instead of returning null. The message includes
                    // _statement.getSql().
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public final void finalize() {
                if (MossProxy.iS(new Object[0], this, moss, false, 7166, new Class[0], void.class)) {
                    MossProxy.aD(new Object[0], this, moss, false, 7166, new Class[0], void.class);
                    return;
                }

                // As in the other queries, the bound statement is released only here, when this
                // Callable is finalized.
                _statement.release();
            }
        });
    }

    // Lists every backup row as a summary; the Single emits an empty list when the table is empty.
    @Override
    public final Single<List<DocumentLocalBackup>> getAllSummaries() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7155, new Class[0], Single.class)) {
            return ((Single) MossProxy.aD(new Object[0], this, moss, false, 7155, new Class[0], Single.class));
        }

        // Although every column is selected, only five are mapped and definition is ignored. With
        // no ORDER BY, SQL leaves the row order unspecified.
        final String _sql = "SELECT * FROM documentLocalBackupModel";
        // No arguments, so nothing is bound before the Callable runs the query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<com.evtedor.app.contract.backup2.DocumentLocalBackup>>() {
            public static IMoss moss;

            @Override
            public final List<DocumentLocalBackup> call() throws Exception {
                if (MossProxy.iS(new Object[0], this, moss, false, 7168, new Class[0], List.class)) {
                    return ((List) MossProxy.aD(new Object[0], this, moss, false, 7168, new Class[0], List.class));
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
                    final int _cursorIndexOfBackupCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "backupCreateTime");
                    final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
                    final int _cursorIndexOfDocumentName = CursorUtil.getColumnIndexOrThrow(_cursor, "documentName");
                    final List<com.evtedor.app.contract.backup2.DocumentLocalBackup> _result = new ArrayList<com.evtedor.app.contract.backup2.DocumentLocalBackup>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final com.evtedor.app.contract.backup2.DocumentLocalBackup _item;
                        _item = new com.evtedor.app.contract.backup2.DocumentLocalBackup();
                        final int _tmpRecordId;
                        _tmpRecordId = _cursor.getInt(_cursorIndexOfId);
                        _item.setRecordId(_tmpRecordId);
                        final long _tmpLastUpdateTime;
                        _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                        _item.setLastUpdateTime(_tmpLastUpdateTime);
                        final long _tmpBackupCreateTime;
                        _tmpBackupCreateTime = _cursor.getLong(_cursorIndexOfBackupCreateTime);
                        _item.setBackupCreateTime(_tmpBackupCreateTime);
                        final String _tmpDocumentId;
                        _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
                        _item.setDocumentId(_tmpDocumentId);
                        final String _tmpDocumentName;
                        _tmpDocumentName = _cursor.getString(_cursorIndexOfDocumentName);
                        _item.setDocumentName(_tmpDocumentName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public final void finalize() {
                if (MossProxy.iS(new Object[0], this, moss, false, 7169, new Class[0], void.class)) {
                    MossProxy.aD(new Object[0], this, moss, false, 7169, new Class[0], void.class);
                    return;
                }

                _statement.release();
            }
        });
    }

    // Deletes every row whose id is in the list, synchronously and in one transaction, and returns
    // no count.
    @Override
    public final void deleteByIds(final List<Integer> ids) {
        if (MossProxy.iS(new Object[]{ids}, this, moss, false, 7156, new Class[]{
                List.class}, void.class)) {
            MossProxy.aD(new Object[]{ids}, this, moss, false, 7156, new Class[]{
                    List.class}, void.class);
            return;
        }
        this.database.assertNotSuspendingTransaction();
        // The SQL is built per call. For example, ids [4, 9] yield "DELETE  FROM
        // documentLocalBackupModel where id in (?,?) " with two placeholders.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE ");
        _stringBuilder.append(" FROM documentLocalBackupModel where id in (");
        // A null list throws NullPointerException here, before any statement is compiled or
        // transaction opened.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh on each call because its placeholder count follows the
        // list size, so it cannot be one shared statement.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        // Arguments are bound from position 1 in list order. A null element uses bindNull(index), and "id
        // in (NULL)" matches no row.
        for (Integer _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.beginTransaction();
        try {
            // The affected-row count is discarded, so a caller cannot tell how many of the ids
            // existed.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    // Same IN-list delete as deleteByIds, but keyed by documentId, deferred into call(), and
    // returning the Integer given by _stmt.executeUpdateDelete().
    @Override
    public final Single<Integer> deleteByDocumentIds(final ArrayList<String> documentIds) {
        if (MossProxy.iS(new Object[]{documentIds}, this, moss, false, 7157, new Class[]{
                ArrayList.class}, Single.class)) {
            return ((Single) MossProxy.aD(new Object[]{documentIds}, this, moss, false, 7157, new Class[]{
                    ArrayList.class}, Single.class));
        }

        // The list is only read inside call(), so its contents at subscription time decide the SQL
        // and the bound values.
        return Single.fromCallable(new Callable<Integer>() {
            public static IMoss moss;

            @Override
            public final Integer call() throws Exception {
                if (MossProxy.iS(new Object[0], this, moss, false, 7171, new Class[0], Integer.class)) {
                    return ((Integer) MossProxy.aD(new Object[0], this, moss, false, 7171, new Class[0], Integer.class));
                }

                StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE ");
                _stringBuilder.append(" FROM documentLocalBackupModel where documentId in (");
                // The size is read here, on each subscription, which keeps the placeholder count
                // equal to the number of values bound in the loop below.
                final int _inputSize = documentIds.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(") ");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                // Strings are bound from position 1 in list order; a null element binds NULL,
                // which matches no row under IN.
                for (String _item : documentIds) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                database.beginTransaction();
                try {
                    // The emitted Integer is the number of rows deleted across all the listed
                    // document ids together.
                    final Integer _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }
}
