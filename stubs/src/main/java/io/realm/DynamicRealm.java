package io.realm;

/**
 * Stand-in for Realm's DynamicRealm (see {@link Realm}): string-keyed access to a file's classes,
 * as a RealmMigration gets it.
 */
public class DynamicRealm extends BaseRealm {
    DynamicRealm(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
    }

    /**
     * A new handle is opened on every call, while Realm hands back the thread's cached instance
     * and counts it.
     */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(configuration, RealmStore.open(configuration));
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkOpen();
        RealmStore.Table table = store.table(className);
        return new RealmQuery<>(this, table, row -> new DynamicRealmObject(table, row));
    }

    /**
     * A row is added even when the class has a primary key, while Realm throws then and asks for
     * createObject(className, primaryKeyValue).
     */
    public DynamicRealmObject createObject(String className) {
        checkInTransaction();
        RealmStore.Table table = store.table(className);
        Object row = table.newRow();
        table.add(row);
        return new DynamicRealmObject(table, row);
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        checkInTransaction();
        RealmStore.Table table = store.table(className);
        if (table.primaryKey == null) {
            throw new IllegalStateException(className + " does not have a primary key field.");
        }
        if (table.findByPrimaryKey(primaryKeyValue) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue + " .");
        }
        Object row = table.newRow();
        table.set(row, table.primaryKey, primaryKeyValue);
        table.add(row);
        return new DynamicRealmObject(table, row);
    }

    public void delete(String className) {
        checkInTransaction();
        store.table(className).clear();
    }
}
