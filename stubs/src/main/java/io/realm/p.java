package io.realm;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the typed side of Realm's Realm under the minified name that the app's module
 * mediators use ({@code realm.k()}), with the work that the generated proxies hand back to it:
 * copying an object in, inserting, and building one from JSON.
 */
public abstract class p extends BaseRealm {
    p(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
    }

    /** The schema, under the name the mediators call. */
    public RealmSchema k() {
        return getSchema();
    }

    RealmStore.Table tableFor(Class<?> clazz) {
        Class<?> model = io.realm.internal.RealmObjectProxy.class.isAssignableFrom(clazz) ? clazz.getSuperclass() : clazz;
        return store.table(configuration.mediatorFor(model).getSimpleClassNameImpl(model.asSubclass(RealmModel.class)));
    }

    /** Stores a copy of an unmanaged object, or with update its values into the row of the same key. */
    @SuppressWarnings("unchecked")
    <E> E copyObject(E object, boolean update) {
        checkInTransaction();
        RealmStore.Table table = tableFor(object.getClass());
        if (table.contains(object)) {
            return object;
        }
        Object row = null;
        if (table.primaryKey != null) {
            Object key = table.get(object, table.primaryKey);
            if (key == null && table.column(table.primaryKey).field.getType() == String.class
                    && table.column(table.primaryKey).required) {
                throw new IllegalArgumentException("Primary key field '" + table.primaryKey + "' cannot be null.");
            }
            row = table.findByPrimaryKey(key);
            if (row != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key + " .");
            }
        }
        if (row == null) {
            row = table.newRow();
            table.add(row);
        }
        for (String column : table.columns.keySet()) {
            if (table.column(column).field != null) {
                table.set(row, column, table.get(object, column));
            }
        }
        return (E) row;
    }

    /** Stores the objects' values; as {@link #copyObject} without handing the stored object back. */
    void insertObjects(Iterable<?> objects, boolean update) {
        for (Object object : objects) {
            copyObject(object, update);
        }
    }

    /** Creates (or with update, updates by primary key) an object from the JSON fields present. */
    @SuppressWarnings("unchecked")
    <E> E objectFromJson(Class<E> clazz, JSONObject json, boolean update) throws JSONException {
        checkInTransaction();
        RealmStore.Table table = tableFor(clazz);
        Object row = null;
        if (table.primaryKey != null && json.has(table.primaryKey)) {
            Object key = json.isNull(table.primaryKey) ? null : json.get(table.primaryKey);
            row = table.findByPrimaryKey(RealmStore.Table.convert(key, table.column(table.primaryKey).field.getType()));
            if (row != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key + " .");
            }
        }
        boolean created = row == null;
        if (created) {
            row = table.newRow();
        }
        for (Map.Entry<String, RealmStore.Column> column : table.columns.entrySet()) {
            if (json.has(column.getKey())) {
                Object value = json.isNull(column.getKey()) ? null : json.get(column.getKey());
                if (value != null && column.getValue().field != null && column.getValue().field.getType() == String.class) {
                    value = String.valueOf(value);
                }
                table.set(row, column.getKey(), value);
            }
        }
        if (created) {
            table.add(row);
        }
        return (E) row;
    }
}
