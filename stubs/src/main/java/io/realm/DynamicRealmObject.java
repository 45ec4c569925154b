package io.realm;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Realm's DynamicRealmObject (see {@link Realm}): one object read and written by field name. */
public class DynamicRealmObject {
    private final RealmStore.Table table;
    private final Object row;

    DynamicRealmObject(RealmStore.Table table, Object row) {
        this.table = table;
        this.row = row;
    }

    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        return (E) table.get(row, fieldName);
    }

    public String getString(String fieldName) {
        return (String) table.get(row, fieldName);
    }

    public long getLong(String fieldName) {
        Object value = table.get(row, fieldName);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public int getInt(String fieldName) {
        return (int) getLong(fieldName);
    }

    public boolean getBoolean(String fieldName) {
        return Boolean.TRUE.equals(table.get(row, fieldName));
    }

    public boolean isNull(String fieldName) {
        return table.get(row, fieldName) == null;
    }

    public void set(String fieldName, Object value) {
        table.store.checkInTransaction();
        table.set(row, fieldName, value);
    }

    /**
     * Any field takes the value here, whatever its type, while Realm's typed setters reject a
     * field of another type.
     */
    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    public void setLong(String fieldName, long value) {
        set(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    public void setBoolean(String fieldName, boolean value) {
        set(fieldName, value);
    }

    public boolean hasField(String fieldName) {
        return table.columns.containsKey(fieldName);
    }

    public String[] getFieldNames() {
        List<String> names = new ArrayList<>(table.columns.keySet());
        return names.toArray(new String[0]);
    }

    public String getType() {
        return table.name;
    }

    public boolean isValid() {
        return table.contains(row);
    }

    public void deleteFromRealm() {
        table.store.checkInTransaction();
        table.remove(row);
    }
}
