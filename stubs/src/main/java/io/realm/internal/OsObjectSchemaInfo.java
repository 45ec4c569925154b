package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm's OsObjectSchemaInfo: a model's class (table) name and the column names that
 * differ from the Java field names, given as pairs (java field, column).
 */
public final class OsObjectSchemaInfo {
    private final String className;
    private final Map<String, String> columnByField = new HashMap<>();

    public OsObjectSchemaInfo(String className, String... fieldColumnPairs) {
        this.className = className;
        for (int i = 0; i + 1 < fieldColumnPairs.length; i += 2) {
            columnByField.put(fieldColumnPairs[i], fieldColumnPairs[i + 1]);
        }
    }

    public String getClassName() {
        return className;
    }

    /** The column name under which a Java field of the model is stored and queried. */
    public String columnName(String javaField) {
        String column = columnByField.get(javaField);
        return column == null ? javaField : column;
    }
}
