package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.io.Closeable;
import java.util.List;

/**
 * Stand-in for Realm's BaseRealm (see {@link Realm}): an open handle on one in-memory Realm file,
 * with its write transactions and change listeners, and the object context that the app's module
 * mediators fill while a proxy is constructed. The in-memory store binds no native rows, so the
 * context only holds what a mediator puts in it.
 */
public abstract class BaseRealm implements Closeable {
    public static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);

    /** The context a generated proxy reads while it is being constructed. */
    public static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue,
                List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public BaseRealm getRealm() {
            return realm;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public void clear() {
            realm = null;
            row = null;
            columnInfo = null;
            acceptDefaultValue = false;
            excludeFields = null;
        }
    }

    final RealmConfiguration configuration;
    final RealmStore store;
    private volatile boolean closed;

    BaseRealm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public long getVersion() {
        return store.version;
    }

    public RealmSchema getSchema() {
        checkOpen();
        return new RealmSchema(this);
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    /**
     * Unlike Realm, commit and cancel skip the closed check, so they raise no error on a closed
     * handle.
     */
    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isEmpty() {
        for (RealmStore.Table table : store.tables.values()) {
            if (!table.rows.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Deletes every object of every class. */
    public void deleteAll() {
        checkInTransaction();
        for (RealmStore.Table table : store.tables.values()) {
            table.clear();
        }
    }

    /**
     * This only checks that the handle is open, while Realm also throws when refresh is called
     * inside a write transaction and otherwise moves the instance to the newest version.
     */
    public void refresh() {
        checkOpen();
    }

    @Override
    public void close() {
        if (isInTransaction()) {
            store.cancel();
        }
        closed = true;
        store.removeListeners(this, null);
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        store.checkInTransaction();
    }
}
