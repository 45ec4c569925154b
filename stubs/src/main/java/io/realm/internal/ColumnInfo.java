package io.realm.internal;

/**
 * Stand-in for Realm's ColumnInfo: the column layout of one model class in one schema.
 */
public class ColumnInfo {
    private final OsObjectSchemaInfo info;

    protected ColumnInfo(OsSchemaInfo schemaInfo, String className) {
        OsObjectSchemaInfo found = schemaInfo == null ? null : schemaInfo.getObjectSchemaInfo(className);
        this.info = found == null ? new OsObjectSchemaInfo(className) : found;
    }

    public OsObjectSchemaInfo getSchemaInfo() {
        return info;
    }
}
