package io.realm;

import java.io.Closeable;

/**
 * Stand-in for Realm's BaseRealm (see {@link Realm}): an open handle on one in-memory Realm file,
 * with its write transactions and change listeners.
 */
public abstract class BaseRealm extends a_2 implements Closeable {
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
