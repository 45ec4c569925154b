package io.realm;

import android.content.Context;

import io.realm.internal.RealmProxyMediator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Realm (io.realm, Realm Java 10): Realm's native core does not load on a JVM. This
 * is a real object store kept in memory per Realm file for the life of the process: the app's
 * model objects by class, queries (equalTo, in, contains, sort, findAll, findFirst, count),
 * write transactions with rollback, deletes, change listeners, schema versions and the app's
 * RealmMigrations, with each module read through its {@code io.realm.<Module>Mediator}.
 */
public class Realm extends BaseRealm {
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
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

    /**
     * Keeps only the application context and sets no default configuration, unlike Realm, whose
     * init also installs a default RealmConfiguration; here getDefaultInstance throws until
     * setDefaultConfiguration has been called.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext();
        applicationContext = app == null ? context : app;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /**
     * Builds a new Realm object on every call, unlike Realm, which hands back the same
     * reference-counted instance for a configuration on one thread. Only the store from
     * RealmStore.open is shared between these objects.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration, RealmStore.open(configuration));
    }

    /** Deletes the Realm file of the configuration (its in-memory contents). */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        RealmStore.Table table = tableFor(clazz);
        return new RealmQuery<>(this, table, clazz::cast);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        RealmStore.Table table = tableFor(clazz);
        if (table.primaryKey != null) {
            throw new IllegalStateException("'" + table.name + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        Object row = table.newRow();
        table.add(row);
        return clazz.cast(row);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        RealmStore.Table table = tableFor(clazz);
        if (table.primaryKey == null) {
            throw new IllegalStateException(table.name + " does not have a primary key field.");
        }
        if (table.findByPrimaryKey(primaryKeyValue) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue + " .");
        }
        Object row = table.newRow();
        table.set(row, table.primaryKey, primaryKeyValue);
        table.add(row);
        return clazz.cast(row);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object, false));
        }
        return copies;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object, true));
        }
        return copies;
    }

    private <E extends RealmModel> E copy(E object, boolean update) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkInTransaction();
        return mediator(object).copyOrUpdate(this, object, update, new HashMap<>(), EnumSet.noneOf(ImportFlag.class));
    }

    public void insert(RealmModel object) {
        checkInTransaction();
        mediator(object).insert(this, object, new HashMap<>());
    }

    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        mediator(object).insertOrUpdate(this, object, new HashMap<>());
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insert(object);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkInTransaction();
        if (!objects.isEmpty()) {
            mediator(objects.iterator().next()).insertOrUpdate(this, objects);
        }
    }

    public <E extends RealmModel> E createObjectFromJson(Class<E> clazz, String json) {
        return fromJson(clazz, json, false);
    }

    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, String json) {
        return fromJson(clazz, json, true);
    }

    private <E extends RealmModel> E fromJson(Class<E> clazz, String json, boolean update) {
        checkInTransaction();
        try {
            return configuration.mediatorFor(clazz).createOrUpdateUsingJsonObject(clazz, this, new JSONObject(json), update);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not create Json object from string", e);
        }
    }

    /** Deletes every object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        tableFor(clazz).clear();
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkOpen();
        store.addListener(this, listener, () -> {
            if (!isClosed()) {
                listener.onChange(this);
            }
        });
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        store.removeListeners(this, listener);
    }

    public void removeAllChangeListeners() {
        store.removeListeners(this, null);
    }

    private RealmProxyMediator mediator(Object object) {
        Class<?> clazz = object instanceof io.realm.internal.RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        return configuration.mediatorFor(clazz);
    }
}
