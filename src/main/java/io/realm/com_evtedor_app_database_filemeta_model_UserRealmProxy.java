/*
 * Adapts User to Realm's mediator: the schema is described by the class name alone, and every
 * copy, insert or JSON import is one call on the Realm it receives. The single-object insert and
 * insertOrUpdate differ only in the update flag, false versus true, and neither returns the copied
 * object.
 */
package io.realm;

import com.evtedor.app.database.filemeta.model.User;

import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the proxy class that Realm's annotation processor generates for User:
 * its class name and columns, and the copy, insert and JSON steps its mediator routes to it,
 * done by the in-memory Realm of stubs/.
 */
public class com_evtedor_app_database_filemeta_model_UserRealmProxy extends User implements io.realm.internal.RealmObjectProxy {
    public static final class UserColumnInfo extends io.realm.internal.ColumnInfo {
        UserColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "User");
        }
    }

    /**
     * Empty, so attaching an object context leaves the proxy unchanged.
     */
    @Override
    public void realm$injectObjectContext() {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("User");
    }

    public static UserColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UserColumnInfo(schemaInfo);
    }

    /**
     * Forwards to copyObject with the caller's update flag and returns the result as a User.
     */
    public static User copyOrUpdate(Realm realm, UserColumnInfo columnInfo, User object, boolean update,
            Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.copyObject(object, update);
    }

    public static User createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.objectFromJson(User.class, json, update);
    }

    public static void insert(Realm realm, User object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, false);
    }

    public static void insertOrUpdate(Realm realm, User object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, true);
    }

    /**
     * Consumes the iterator, upserting one element at a time in iteration order.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            realm.copyObject(objects.next(), true);
        }
    }
}
