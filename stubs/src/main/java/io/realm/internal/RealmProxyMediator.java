package io.realm.internal;

import io.realm.ImportFlag;
import io.realm.RealmModel;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Realm's RealmProxyMediator, under the minified method names that the app's module
 * mediators (io.realm.*ModuleMediator) override. The in-memory {@link io.realm.Realm} takes a module's model
 * classes, table names and schema info from its mediator and routes copies and inserts through it.
 */
public abstract class RealmProxyMediator {
    public abstract Map<Class<? extends RealmModel>, OsObjectSchemaInfo> a();

    public abstract ColumnInfo a(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo);

    public abstract String a(Class<? extends RealmModel> clazz);

    public abstract <E extends RealmModel> E a(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo,
            boolean acceptDefaultValue, List<String> excludeFields);

    public abstract Set<Class<? extends RealmModel>> b();

    public abstract <E extends RealmModel> E a(io.realm.p realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags);

    public abstract void a(io.realm.p realm, RealmModel object, Map<RealmModel, Long> cache);

    public abstract void b(io.realm.p realm, RealmModel object, Map<RealmModel, Long> cache);

    public abstract void a(io.realm.p realm, Collection<? extends RealmModel> objects);

    public abstract <E extends RealmModel> E a(Class<E> clazz, io.realm.p realm, JSONObject json, boolean update)
            throws JSONException;

    public boolean c() {
        return false;
    }

    /** Checks a model class argument (Realm's checkClass). */
    protected static void c(Class<? extends RealmModel> clazz) {
        if (clazz == null) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
    }

    /** The error for a class this mediator does not handle (Realm's getMissingProxyClassException). */
    protected static RuntimeException d(Class<? extends RealmModel> clazz) {
        return new IllegalArgumentException(clazz + " is not part of the schema for this Realm.");
    }
}
