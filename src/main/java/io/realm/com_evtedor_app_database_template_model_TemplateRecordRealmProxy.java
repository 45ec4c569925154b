/*
 * Supplies the TemplateRecord entries that Realm's mediator routes to: schema info named
 * "TemplateRecord", a column info built from that schema info, and copy, insert and JSON import
 * methods that each forward to the Realm passed in. Insert passes update false and both
 * insertOrUpdate forms pass true; that is the only difference between them.
 */
package io.realm;

import com.evtedor.app.database.template.model.TemplateRecord;

import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the proxy class that Realm's annotation processor generates for TemplateRecord:
 * its class name and columns, and the copy, insert and JSON steps its mediator routes to it,
 * done by the in-memory Realm of stubs/.
 */
public class com_evtedor_app_database_template_model_TemplateRecordRealmProxy extends TemplateRecord implements io.realm.internal.RealmObjectProxy {
    /**
     * A final ColumnInfo subclass whose package-private constructor is reached through
     * createColumnInfo.
     */
    public static final class TemplateRecordColumnInfo extends io.realm.internal.ColumnInfo {
        TemplateRecordColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "TemplateRecord");
        }
    }

    @Override
    public void realm$injectObjectContext() {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("TemplateRecord");
    }

    public static TemplateRecordColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new TemplateRecordColumnInfo(schemaInfo);
    }

    /**
     * Returns whatever copyObject yields for this object with the caller's update flag.
     */
    public static TemplateRecord copyOrUpdate(Realm realm, TemplateRecordColumnInfo columnInfo, TemplateRecord object, boolean update,
            Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.copyObject(object, update);
    }

    public static TemplateRecord createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.objectFromJson(TemplateRecord.class, json, update);
    }

    public static void insert(Realm realm, TemplateRecord object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, false);
    }

    public static void insertOrUpdate(Realm realm, TemplateRecord object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, true);
    }

    /**
     * Makes a single pass over the iterator; an empty one leaves the Realm untouched.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            realm.copyObject(objects.next(), true);
        }
    }
}
