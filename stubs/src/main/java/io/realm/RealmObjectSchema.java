package io.realm;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for Realm's RealmObjectSchema (see {@link Realm}): the fields of one class, changed by migrations. */
public class RealmObjectSchema {
    private final RealmStore.Table table;

    RealmObjectSchema(RealmStore.Table table) {
        this.table = table;
    }

    public String getClassName() {
        return table.name;
    }

    public Set<String> getFieldNames() {
        return new LinkedHashSet<>(table.columns.keySet());
    }

    public boolean hasField(String fieldName) {
        return table.columns.containsKey(fieldName);
    }

    /** Adds a field; existing objects get the type's default (0, false, "" when required, else null). */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        table.store.checkInTransaction();
        if (hasField(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + table.name + "': " + fieldName);
        }
        List<FieldAttribute> list = Arrays.asList(attributes);
        // Any class is taken as a field type, unlike Realm, which throws IllegalArgumentException
        // for a type it cannot store.
        RealmStore.Column column = new RealmStore.Column(fieldType,
                fieldType.isPrimitive() || list.contains(FieldAttribute.REQUIRED) || list.contains(FieldAttribute.PRIMARY_KEY));
        table.columns.put(fieldName, column);
        Object value = RealmStore.Table.defaultValue(column);
        for (Object row : table.snapshot()) {
            table.set(row, fieldName, value);
        }
        if (list.contains(FieldAttribute.PRIMARY_KEY)) {
            addPrimaryKey(fieldName);
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        table.store.checkInTransaction();
        checkField(fieldName);
        table.columns.remove(fieldName);
        if (fieldName.equals(table.primaryKey)) {
            table.primaryKey = null;
        }
        return this;
    }

    /**
     * Only checks that the field exists and records no index, so adding one twice is not rejected,
     * unlike Realm, which throws IllegalStateException for a field that already has an index.
     */
    public RealmObjectSchema addIndex(String fieldName) {
        checkField(fieldName);
        return this;
    }

    public RealmObjectSchema removeIndex(String fieldName) {
        checkField(fieldName);
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        checkField(fieldName);
        if (table.primaryKey != null && !table.primaryKey.equals(fieldName)) {
            throw new IllegalStateException(table.name + " already has a primary key: " + table.primaryKey);
        }
        table.primaryKey = fieldName;
        return this;
    }

    public RealmObjectSchema removePrimaryKey() {
        if (table.primaryKey == null) {
            throw new IllegalStateException(table.name + " doesn't have a primary key.");
        }
        table.primaryKey = null;
        return this;
    }

    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        checkField(fieldName);
        table.columns.get(fieldName).required = required;
        return this;
    }

    public boolean isRequired(String fieldName) {
        checkField(fieldName);
        return table.columns.get(fieldName).required;
    }

    public boolean isPrimaryKey(String fieldName) {
        return fieldName.equals(table.primaryKey);
    }

    private void checkField(String fieldName) {
        if (!hasField(fieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + table.name + "': " + fieldName);
        }
    }
}
