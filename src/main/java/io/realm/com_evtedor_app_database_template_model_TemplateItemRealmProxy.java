/*
 * Handles TemplateItem for Realm's mediator by describing its schema under the class name and
 * turning each copy, insert or JSON import into one call on the supplied Realm. The proxy object
 * is never given state: its context hook is empty and everything else is static.
 */
package io.realm;

import com.evtedor.app.database.template.model.TemplateItem;

import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the proxy class that Realm's annotation processor generates for TemplateItem:
 * its class name and columns, and the copy, insert and JSON steps its mediator routes to it,
 * done by the in-memory Realm of stubs/.
 */
public class com_evtedor_app_database_template_model_TemplateItemRealmProxy extends TemplateItem implements io.realm.internal.RealmObjectProxy {
    public static final class TemplateItemColumnInfo extends io.realm.internal.ColumnInfo {
        TemplateItemColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "TemplateItem");
        }
    }

    @Override
    public void realm$injectObjectContext() {
    }

    /**
     * Only the class name is passed here, unlike the Folder and Modification proxies, which add
     * two more names.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("TemplateItem");
    }

    public static TemplateItemColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new TemplateItemColumnInfo(schemaInfo);
    }

    public static TemplateItem copyOrUpdate(Realm realm, TemplateItemColumnInfo columnInfo, TemplateItem object, boolean update,
            Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.copyObject(object, update);
    }

    public static TemplateItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.objectFromJson(TemplateItem.class, json, update);
    }

    /**
     * Passes update false, and the object copyObject returns is dropped, so callers get nothing
     * back.
     */
    public static void insert(Realm realm, TemplateItem object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, false);
    }

    public static void insertOrUpdate(Realm realm, TemplateItem object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, true);
    }

    /**
     * Elements are taken as RealmModel and upserted in iteration order; the loop stops when
     * hasNext is false.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            realm.copyObject(objects.next(), true);
        }
    }
}
