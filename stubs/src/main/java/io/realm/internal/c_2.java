package io.realm.internal;

/**
 * Stand-in for Realm's ColumnInfo under the minified name that the app's module mediators use:
 * the column layout of one model class in one schema.
 */
public class c_2 {
    private final OsObjectSchemaInfo info;

    protected c_2(OsSchemaInfo schemaInfo, String className) {
        OsObjectSchemaInfo found = schemaInfo == null ? null : schemaInfo.getObjectSchemaInfo(className);
        this.info = found == null ? new OsObjectSchemaInfo(className) : found;
    }

    public OsObjectSchemaInfo getSchemaInfo() {
        return info;
    }
}
