/*
 * Connects IAPTransaction to Realm's mediator by describing its schema under the name
 * "IAPTransaction" and forwarding copy, insert and JSON import calls to the Realm passed in. Every
 * method is static except the empty context hook, so the proxy holds nothing between calls.
 * Whether an existing object is updated is decided only by the boolean each method passes on.
 */
package io.realm;

import com.evtedor.app.database.filemeta.model.IAPTransaction;

import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the proxy class that Realm's annotation processor generates for IAPTransaction:
 * its class name and columns, and the copy, insert and JSON steps its mediator routes to it,
 * done by the in-memory Realm of stubs/.
 */
public class com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxy extends IAPTransaction implements io.realm.internal.RealmObjectProxy {
    /**
     * Built by createColumnInfo from the schema info; the only thing it adds to ColumnInfo is the
     * class name.
     */
    public static final class IAPTransactionColumnInfo extends io.realm.internal.ColumnInfo {
        IAPTransactionColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "IAPTransaction");
        }
    }

    @Override
    public void realm$injectObjectContext() {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("IAPTransaction");
    }

    public static IAPTransactionColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new IAPTransactionColumnInfo(schemaInfo);
    }

    public static IAPTransaction copyOrUpdate(Realm realm, IAPTransactionColumnInfo columnInfo, IAPTransaction object, boolean update,
            Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.copyObject(object, update);
    }

    /**
     * A JSONException is declared rather than caught, so it reaches the caller.
     */
    public static IAPTransaction createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.objectFromJson(IAPTransaction.class, json, update);
    }

    /**
     * Passes update false and drops the returned copy; the insertOrUpdate below differs only in
     * passing true.
     */
    public static void insert(Realm realm, IAPTransaction object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, false);
    }

    public static void insertOrUpdate(Realm realm, IAPTransaction object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, true);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            realm.copyObject(objects.next(), true);
        }
    }
}
