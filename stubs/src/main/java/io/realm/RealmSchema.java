package io.realm;

import io.realm.internal.OsSchemaInfo;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmProxyMediator;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Realm's RealmSchema (see {@link Realm}): the classes of an open file, by name. */
public class RealmSchema {
    private final BaseRealm realm;

    RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    /** The class's schema, or null when the file has no such class. */
    public RealmObjectSchema get(String className) {
        RealmStore.Table table = realm.store.tables.get(className);
        return table == null ? null : new RealmObjectSchema(table);
    }

    public boolean contains(String className) {
        return realm.store.tables.containsKey(className);
    }

    public Set<RealmObjectSchema> getAll() {
        Set<RealmObjectSchema> all = new LinkedHashSet<>();
        for (RealmStore.Table table : realm.store.tables.values()) {
            all.add(new RealmObjectSchema(table));
        }
        return all;
    }

    public RealmObjectSchema create(String className) {
        // Realm gives a typed Realm an immutable schema whose create throws
        // UnsupportedOperationException; this stub has only one kind of schema, so create works on
        // any schema while a write transaction is open.
        realm.checkInTransaction();
        if (contains(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmStore.Table table = new RealmStore.Table(realm.store, className);
        realm.store.tables.put(className, table);
        return new RealmObjectSchema(table);
    }

    public void remove(String className) {
        realm.checkInTransaction();
        if (realm.store.tables.remove(className) == null) {
            throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
        }
    }

    /** The column info of a model class, made by its module's mediator. */
    public ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        RealmProxyMediator mediator = realm.configuration.mediatorFor(clazz);
        return mediator.createColumnInfo(clazz, new OsSchemaInfo(mediator.getExpectedObjectSchemaInfoMap().values()));
    }
}
