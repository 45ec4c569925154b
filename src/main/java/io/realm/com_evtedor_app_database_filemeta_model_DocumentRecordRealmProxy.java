/*
 * The proxy for DocumentRecord that the mediator dispatches to. It subclasses the model,
 * implements RealmObjectProxy, names its table "Document" and lists that table's columns. Copying
 * and inserting all go through the realm's copyObject: insert passes update false, and both
 * insertOrUpdate forms pass true. The column info and cache arguments are accepted but never read.
 * JSON import is passed to the realm's objectFromJson for the model class.
 */
package io.realm;

import com.evtedor.app.database.filemeta.model.DocumentRecord;

import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the proxy class that Realm's annotation processor generates for DocumentRecord:
 * its class name and columns, and the copy, insert and JSON steps its mediator routes to it,
 * done by the in-memory Realm of stubs/.
 */
public class com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxy extends DocumentRecord implements io.realm.internal.RealmObjectProxy {
    public static final class DocumentRecordColumnInfo extends io.realm.internal.ColumnInfo {
        DocumentRecordColumnInfo(OsSchemaInfo schemaInfo) {
            // Uses the same table name as getExpectedObjectSchemaInfo below, so the column info
            // and the schema name one table.
            super(schemaInfo, "Document");
        }
    }

    @Override
    public void realm$injectObjectContext() {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // The table name comes first, then its two column names in order.
        return new OsObjectSchemaInfo("Document", "documentId", "id");
    }

    public static DocumentRecordColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DocumentRecordColumnInfo(schemaInfo);
    }

    public static DocumentRecord copyOrUpdate(Realm realm, DocumentRecordColumnInfo columnInfo, DocumentRecord object, boolean update,
            Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.copyObject(object, update);
    }

    public static DocumentRecord createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.objectFromJson(DocumentRecord.class, json, update);
    }

    public static void insert(Realm realm, DocumentRecord object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, false);
    }

    public static void insertOrUpdate(Realm realm, DocumentRecord object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, true);
    }

    /**
     * Drains the iterator, copying each element with update true; the cache is never consulted.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            realm.copyObject(objects.next(), true);
        }
    }
}
