package io.realm.internal;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Realm's OsSchemaInfo: the object schemas of one configuration, by class name. */
public final class OsSchemaInfo {
    private final Map<String, OsObjectSchemaInfo> schemas = new HashMap<>();

    public OsSchemaInfo(Collection<OsObjectSchemaInfo> infos) {
        for (OsObjectSchemaInfo info : infos) {
            schemas.put(info.getClassName(), info);
        }
    }

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        return schemas.get(className);
    }
}
