package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults (see {@link Realm}): the objects a query matches. The list is
 * stable while it is read and follows the store after each commit, as Realm's live results do.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private List<Object> rows;
    private long seen;
    private final List<Object> listeners = new ArrayList<>();

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        load();
    }

    private void load() {
        seen = query.table.store.commits;
        rows = query.rows();
    }

    /**
     * Returns the cached list without checking that the Realm is still open, so reads after close
     * go on working until the next commit, unlike Realm, which throws IllegalStateException once
     * the instance is closed.
     */
    private List<Object> rows() {
        if (seen != query.table.store.commits) {
            load();
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return query.wrap.apply(rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean isValid() {
        return !query.realm.isClosed();
    }

    /**
     * Always true, since rows are read when the results are made, unlike Realm, where results from
     * findAllAsync report false until the background query finishes.
     */
    public boolean isLoaded() {
        return true;
    }

    public boolean load(boolean unused) {
        return true;
    }

    public E first() {
        if (rows().isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    public E first(E defaultValue) {
        return rows().isEmpty() ? defaultValue : get(0);
    }

    public E last() {
        if (rows().isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(rows.size() - 1);
    }

    /** The same objects sorted by the field. */
    public RealmResults<E> sort(String field, Sort order) {
        query.table.column(field);
        return new RealmResults<>(query.sorted(field, order));
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    /** Deletes every object in the results; false when there was none. */
    public boolean deleteAllFromRealm() {
        query.realm.checkInTransaction();
        List<Object> current = rows();
        for (Object row : current) {
            query.table.remove(row);
        }
        return !current.isEmpty();
    }

    public void deleteFromRealm(int location) {
        query.realm.checkInTransaction();
        query.table.remove(rows().get(location));
    }

    public boolean deleteFirstFromRealm() {
        if (rows().isEmpty()) {
            return false;
        }
        deleteFromRealm(0);
        return true;
    }

    public boolean deleteLastFromRealm() {
        if (rows().isEmpty()) {
            return false;
        }
        deleteFromRealm(rows.size() - 1);
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.realm.checkOpen();
        listeners.add(listener);
        query.table.store.addListener(query.realm, listener, () -> {
            if (!query.realm.isClosed()) {
                listener.onChange(this);
            }
        });
    }

    @SuppressWarnings("unchecked")
    void notifyLoaded() {
        if (!query.realm.isClosed()) {
            for (Object listener : new ArrayList<>(listeners)) {
                ((RealmChangeListener<RealmResults<E>>) listener).onChange(this);
            }
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.table.store.removeListeners(query.realm, listener);
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        for (Object listener : listeners) {
            query.table.store.removeListeners(query.realm, listener);
        }
        listeners.clear();
    }
}
