/*
 * Plugs TemplateCategory into Realm's mediator: it names the class for the schema, wraps the
 * schema info in a column info, and forwards copies, inserts and JSON imports to the Realm given
 * on each call. Each method is a single forwarding call, so every rule about keys, duplicates or
 * nulls comes from Realm itself.
 */
package io.realm;

import com.evtedor.app.database.template.model.TemplateCategory;

import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the proxy class that Realm's annotation processor generates for TemplateCategory:
 * its class name and columns, and the copy, insert and JSON steps its mediator routes to it,
 * done by the in-memory Realm of stubs/.
 */
public class com_evtedor_app_database_template_model_TemplateCategoryRealmProxy extends TemplateCategory implements io.realm.internal.RealmObjectProxy {
    /**
     * The only class-specific data is the name "TemplateCategory", passed with the schema info to
     * ColumnInfo.
     */
    public static final class TemplateCategoryColumnInfo extends io.realm.internal.ColumnInfo {
        TemplateCategoryColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "TemplateCategory");
        }
    }

    @Override
    public void realm$injectObjectContext() {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("TemplateCategory");
    }

    public static TemplateCategoryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new TemplateCategoryColumnInfo(schemaInfo);
    }

    public static TemplateCategory copyOrUpdate(Realm realm, TemplateCategoryColumnInfo columnInfo, TemplateCategory object, boolean update,
            Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.copyObject(object, update);
    }

    /**
     * Reads the JSON into TemplateCategory.class with the given update flag; a JSONException
     * propagates to the caller.
     */
    public static TemplateCategory createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.objectFromJson(TemplateCategory.class, json, update);
    }

    public static void insert(Realm realm, TemplateCategory object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, false);
    }

    /**
     * Upserts one object; the batch overload below applies the same call to each element in
     * iteration order.
     */
    public static void insertOrUpdate(Realm realm, TemplateCategory object, Map<RealmModel, Long> cache) {
        realm.copyObject(object, true);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            realm.copyObject(objects.next(), true);
        }
    }
}
