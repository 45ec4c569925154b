package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmProxyMediator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

/**
 * Part of the Realm stand-in (see {@link Realm}): the contents of one Realm file, kept in memory for
 * the life of the process. Tables hold the app's model objects (made as their generated proxies
 * through the module mediator, or field maps for a
 * class that no model binds yet), a schema of named columns, and the schema version of the file.
 * One write transaction at a time; a cancelled one restores the rows and values it began with.
 */
final class RealmStore {
    private static final Map<String, RealmStore> FILES = new HashMap<>();

    final String path;
    final Map<String, Table> tables = new LinkedHashMap<>();
    final ReentrantLock writeLock = new ReentrantLock();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    volatile long version = -1;
    volatile long commits;
    private boolean launched;
    /** The module mediators whose classes are bound at the current version. */
    private final Set<RealmProxyMediator> bound = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private Map<Table, List<Object>> undoRows;
    private Map<Object, Object[]> undoValues;

    private RealmStore(String path) {
        this.path = path;
    }

    static RealmStore open(RealmConfiguration config) {
        RealmStore store;
        synchronized (FILES) {
            store = FILES.computeIfAbsent(config.getPath(), RealmStore::new);
        }
        store.prepare(config);
        return store;
    }

    static boolean delete(RealmConfiguration config) {
        synchronized (FILES) {
            // Realm.deleteRealm throws IllegalStateException while instances of the file are still
            // open; here the entry is dropped whatever is open, and stores already handed out keep
            // their contents.
            return FILES.remove(config.getPath()) != null;
        }
    }

    /** Creates the file's tables, or brings an older file up to the configured schema version. */
    private void prepare(RealmConfiguration config) {
        if (version == config.getSchemaVersion() && bound.containsAll(config.getMediators())) {
            return;
        }
        writeLock.lock();
        try {
            if (!launched && config.getCompactOnLaunchCallback() != null) {
                long bytes = estimateBytes();
                // Realm passes the file size and the used bytes and compacts the file when the
                // callback returns true; here both arguments are the same rough estimate (2 bytes
                // per string character, 8 per other value), and the answer is ignored, so nothing
                // is ever compacted.
                config.getCompactOnLaunchCallback().shouldCompact(bytes, bytes);
            }
            launched = true;
            long wanted = config.getSchemaVersion();
            if (version >= 0 && wanted < version) {
                throw new IllegalArgumentException("Provided schema version " + wanted
                        + " is less than last set version " + version + ".");
            }
            if (version >= 0 && wanted > version) {
                // Realm throws RealmMigrationNeededException here, so a catch of that type will
                // not see this IllegalStateException. Only the version number is compared, and
                // bind adds missing columns, so a changed model at the same version gives no
                // error, unlike Realm.
                if (config.getMigration() == null) {
                    throw new IllegalStateException("Migration is required due to the following errors:"
                            + " schema version changed from " + version + " to " + wanted);
                }
                beginUndo();
                try {
                    config.getMigration().migrate(new DynamicRealm(config, this), version, wanted);
                } catch (RuntimeException e) {
                    rollback();
                    throw e;
                }
                undoRows = null;
                undoValues = null;
            }
            for (RealmProxyMediator mediator : config.getMediators()) {
                Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infos = mediator.getExpectedObjectSchemaInfoMap();
                for (Class<? extends RealmModel> clazz : mediator.getModelClasses()) {
                    String name = mediator.getSimpleClassNameImpl(clazz);
                    Table table = tables.get(name);
                    if (table == null) {
                        table = new Table(this, name);
                        tables.put(name, table);
                    }
                    Class<? extends RealmModel> model = clazz;
                    table.bind(clazz, infos.get(clazz), () -> mediator.newInstance(model, null, null,
                            mediator.createColumnInfo(model, new OsSchemaInfo(infos.values())), false, Collections.emptyList()));
                }
            }
            version = wanted;
            bound.addAll(config.getMediators());
        } finally {
            writeLock.unlock();
        }
    }

    private long estimateBytes() {
        long bytes = 0;
        for (Table table : tables.values()) {
            for (Object row : table.snapshot()) {
                for (String column : table.columns.keySet()) {
                    Object value = table.get(row, column);
                    bytes += value instanceof String ? 2L * ((String) value).length() : 8L;
                }
            }
        }
        return bytes;
    }

    // ---- transactions ----

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + path);
        }
        writeLock.lock();
        beginUndo();
    }

    void commit() {
        checkInTransaction();
        undoRows = null;
        undoValues = null;
        commits++;
        writeLock.unlock();
        // Every listener runs after every commit, whatever changed; Realm calls object and result
        // listeners only when their data changed.
        for (Listener listener : listeners) {
            if (listener.handler != null && listener.handler.getLooper() != Looper.myLooper()) {
                listener.handler.post(listener.action);
            } else {
                listener.action.run();
            }
        }
    }

    void cancel() {
        checkInTransaction();
        rollback();
        writeLock.unlock();
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void beginUndo() {
        undoRows = new IdentityHashMap<>();
        undoValues = new IdentityHashMap<>();
        for (Table table : tables.values()) {
            undoRows.put(table, table.snapshot());
            for (Object row : undoRows.get(table)) {
                undoValues.put(row, table.values(row));
            }
        }
    }

    private void rollback() {
        for (Map.Entry<Table, List<Object>> entry : undoRows.entrySet()) {
            Table table = entry.getKey();
            synchronized (table) {
                table.rows.clear();
                table.members.clear();
                for (Object row : entry.getValue()) {
                    table.add(row);
                    table.restore(row, undoValues.get(row));
                }
            }
        }
        undoRows = null;
        undoValues = null;
    }

    // ---- change listeners ----

    void addListener(Object owner, Object key, Runnable action) {
        Looper looper = Looper.myLooper();
        // Realm throws IllegalStateException for a listener added on a thread without a Looper;
        // here such a listener gets no handler and runs inline on whichever thread commits.
        listeners.add(new Listener(owner, key, looper == null ? null : new Handler(looper), action));
    }

    void removeListeners(Object owner, Object key) {
        for (Listener listener : listeners) {
            if (listener.owner == owner && (key == null || listener.key == key)) {
                listeners.remove(listener);
            }
        }
    }

    private static final class Listener {
        final Object owner;
        final Object key;
        final Handler handler;
        final Runnable action;

        Listener(Object owner, Object key, Handler handler, Runnable action) {
            this.owner = owner;
            this.key = key;
            this.handler = handler;
            this.action = action;
        }
    }

    // ---- tables ----

    Table table(String name) {
        Table table = tables.get(name);
        if (table == null) {
            throw new IllegalArgumentException("Class '" + name + "' does not exist in " + path);
        }
        return table;
    }

    /** A schema column: its value type, and the model field that backs it when a class is bound. */
    static final class Column {
        final Class<?> type;
        Field field;
        boolean required;

        Column(Class<?> type, boolean required) {
            this.type = type;
            this.required = required;
        }
    }

    /** One class (table) of the file. */
    static final class Table {
        final RealmStore store;
        String name;
        Class<?> type;
        /** Makes a managed object of the bound class: the generated proxy, through the mediator. */
        private Supplier<Object> factory;
        String primaryKey;
        final Map<String, Column> columns = new LinkedHashMap<>();
        final List<Object> rows = new ArrayList<>();
        final Set<Object> members = Collections.newSetFromMap(new IdentityHashMap<>());
        /** Values of columns that the bound model class has no field for. */
        private final Map<Object, Map<String, Object>> extra = new IdentityHashMap<>();

        Table(RealmStore store, String name) {
            this.store = store;
            this.name = name;
        }

        /** Binds the model class: its fields back the columns of the same name (added when missing). */
        void bind(Class<?> clazz, OsObjectSchemaInfo info, Supplier<Object> factory) {
            this.factory = factory;
            Map<String, Field> fields = new LinkedHashMap<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    String column = info == null ? field.getName() : info.columnName(field.getName());
                    fields.putIfAbsent(column, field);
                }
            }
            boolean rebind = type != clazz;
            List<Map<String, Object>> oldValues = new ArrayList<>();
            for (Object row : rebind ? rows : Collections.emptyList()) {
                Map<String, Object> values = new HashMap<>();
                for (String column : columns.keySet()) {
                    values.put(column, get(row, column));
                }
                oldValues.add(values);
            }
            for (Map.Entry<String, Field> entry : fields.entrySet()) {
                Field field = entry.getValue();
                Column column = columns.get(entry.getKey());
                if (column == null) {
                    column = new Column(field.getType(), field.getType().isPrimitive());
                    columns.put(entry.getKey(), column);
                }
                column.field = field;
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    primaryKey = entry.getKey();
                }
            }
            if (!rebind) {
                return;
            }
            type = clazz;
            rows.clear();
            members.clear();
            extra.clear();
            for (Map<String, Object> values : oldValues) {
                Object row = newRow();
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    set(row, value.getKey(), value.getValue());
                }
                add(row);
            }
        }

        Column column(String column) {
            Column found = columns.get(column);
            if (found == null) {
                throw new IllegalArgumentException("Invalid query: field '" + column + "' not found in class '" + name + "'.");
            }
            return found;
        }

        synchronized boolean contains(Object row) {
            return members.contains(row);
        }

        /** The rows as they are now, safe to read while another thread writes. */
        synchronized List<Object> snapshot() {
            return new ArrayList<>(rows);
        }

        Object newRow() {
            Object row = type == null ? new HashMap<String, Object>() : factory.get();
            for (Map.Entry<String, Column> entry : columns.entrySet()) {
                if (entry.getValue().field == null) {
                    set(row, entry.getKey(), defaultValue(entry.getValue()));
                }
            }
            return row;
        }

        synchronized void add(Object row) {
            if (members.add(row)) {
                rows.add(row);
                if (row instanceof RealmObject) {
                    ((RealmObject) row).realmTable = this;
                }
            }
        }

        synchronized void remove(Object row) {
            if (members.remove(row)) {
                rows.remove(row);
                extra.remove(row);
            }
        }

        void clear() {
            for (Object row : snapshot()) {
                remove(row);
            }
        }

        Object findByPrimaryKey(Object key) {
            if (primaryKey == null) {
                return null;
            }
            for (Object row : snapshot()) {
                if (RealmQuery.same(get(row, primaryKey), key)) {
                    return row;
                }
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        Object get(Object row, String column) {
            Column def = column(column);
            if (row instanceof Map) {
                return ((Map<String, Object>) row).get(column);
            }
            if (def.field == null) {
                Map<String, Object> values = extra.get(row);
                return values == null ? null : values.get(column);
            }
            try {
                return def.field.get(row);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings("unchecked")
        void set(Object row, String column, Object value) {
            Column def = column(column);
            Object converted = convert(value, def.field != null ? def.field.getType() : def.type);
            if (row instanceof Map) {
                ((Map<String, Object>) row).put(column, converted);
            } else if (def.field == null) {
                extra.computeIfAbsent(row, r -> new HashMap<>()).put(column, converted);
            } else {
                try {
                    if (converted == null && def.field.getType().isPrimitive()) {
                        converted = defaultValue(def);
                    }
                    def.field.set(row, converted);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        Object[] values(Object row) {
            Object[] values = new Object[columns.size()];
            int i = 0;
            for (String column : columns.keySet()) {
                values[i++] = get(row, column);
            }
            return values;
        }

        void restore(Object row, Object[] values) {
            int i = 0;
            for (String column : columns.keySet()) {
                if (values != null && i < values.length) {
                    set(row, column, values[i]);
                }
                i++;
            }
        }

        static Object defaultValue(Column column) {
            Class<?> t = column.field != null ? column.field.getType() : column.type;
            if (t == boolean.class || (t == Boolean.class && column.required)) {
                return false;
            }
            if (t == String.class) {
                return column.required ? "" : null;
            }
            if (t.isPrimitive() || (column.required && Number.class.isAssignableFrom(t))) {
                return convert(0L, t);
            }
            return null;
        }

        static Object convert(Object value, Class<?> t) {
            if (!(value instanceof Number) || t == null) {
                return value;
            }
            Number n = (Number) value;
            if (t == long.class || t == Long.class) {
                return n.longValue();
            } else if (t == int.class || t == Integer.class) {
                return n.intValue();
            } else if (t == short.class || t == Short.class) {
                return n.shortValue();
            } else if (t == byte.class || t == Byte.class) {
                return n.byteValue();
            } else if (t == double.class || t == Double.class) {
                return n.doubleValue();
            } else if (t == float.class || t == Float.class) {
                return n.floatValue();
            }
            return value;
        }
    }
}
