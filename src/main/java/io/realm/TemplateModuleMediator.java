/*
 * Dispatches Realm's per-class operations for TemplateItem, TemplateRecord and TemplateCategory to
 * the static methods of their matching proxy classes: schema and column info, new proxy instances,
 * copying, inserting and JSON import. Each method tests the class against the three models in turn
 * and throws the exception from getMissingProxyClassException for any other class. Objects passed
 * in may be proxies, so modelClass maps a proxy back to its model before dispatch. All single and
 * bulk inserts funnel into the private insert, which picks the plain or the updating proxy call.
 */
package io.realm;

import com.evtedor.app.database.template.model.TemplateCategory;
import com.evtedor.app.database.template.model.TemplateItem;
import com.evtedor.app.database.template.model.TemplateRecord;

import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mediator that Realm's annotation processor generates for TemplateModule (missing beside the
 * FileMeta and FileDetail ones): routes per-class calls for TemplateItem, TemplateRecord and
 * TemplateCategory to their proxies.
 */
@RealmModule
public class TemplateModuleMediator extends io.realm.internal.RealmProxyMediator {
    /**
     * A fixed, unmodifiable set that getModelClasses returns on every call, so callers can't
     * change which classes the module covers.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            TemplateItem.class, TemplateRecord.class, TemplateCategory.class)));

    TemplateModuleMediator() {}

    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new map on each call, sized for the three models, so no map is shared between callers.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<>(3);
        map.put(TemplateItem.class, com_evtedor_app_database_template_model_TemplateItemRealmProxy.getExpectedObjectSchemaInfo());
        map.put(TemplateRecord.class, com_evtedor_app_database_template_model_TemplateRecordRealmProxy.getExpectedObjectSchemaInfo());
        map.put(TemplateCategory.class, com_evtedor_app_database_template_model_TemplateCategoryRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    @Override
    public final io.realm.internal.ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkClass(clazz);
        if (clazz.equals(TemplateItem.class)) {
            return com_evtedor_app_database_template_model_TemplateItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TemplateRecord.class)) {
            return com_evtedor_app_database_template_model_TemplateRecordRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TemplateCategory.class)) {
            return com_evtedor_app_database_template_model_TemplateCategoryRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only for a class outside the three models; the exception is built by the base
        // mediator and thrown here.
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public final String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);
        // The names returned are written out in the code, not read from the class object.
        if (clazz.equals(TemplateItem.class)) {
            return "TemplateItem";
        } else if (clazz.equals(TemplateRecord.class)) {
            return "TemplateRecord";
        } else if (clazz.equals(TemplateCategory.class)) {
            return "TemplateCategory";
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public final <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, io.realm.internal.Row row,
            io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Filled before checkClass and the proxy constructor run, so the context holds this
            // realm, row and column info for the whole construction.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);
            if (clazz.equals(TemplateItem.class)) {
                return clazz.cast(new com_evtedor_app_database_template_model_TemplateItemRealmProxy());
            } else if (clazz.equals(TemplateRecord.class)) {
                return clazz.cast(new com_evtedor_app_database_template_model_TemplateRecordRealmProxy());
            } else if (clazz.equals(TemplateCategory.class)) {
                return clazz.cast(new com_evtedor_app_database_template_model_TemplateCategoryRealmProxy());
            }
            throw getMissingProxyClassException(clazz);
        } finally {
            // Runs on every path, including the missing-proxy throw, so no realm or row is left in
            // the context after this call.
            objectContext.clear();
        }
    }

    @Override
    public final Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @Override
    public final <E extends RealmModel> E copyOrUpdate(Realm realm, E newObject, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The class is read from the object itself, so a proxy passed in is dispatched as its
        // model class.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) modelClass(newObject);
        if (clazz.equals(TemplateItem.class)) {
            // Each branch looks up the model's column info in the realm's schema and casts it to
            // the proxy's own column info type before copying.
            return clazz.cast(com_evtedor_app_database_template_model_TemplateItemRealmProxy.copyOrUpdate(realm,
                    (com_evtedor_app_database_template_model_TemplateItemRealmProxy.TemplateItemColumnInfo) realm.getSchema().getColumnInfo(TemplateItem.class),
                    (TemplateItem) newObject, update, cache, flags));
        } else if (clazz.equals(TemplateRecord.class)) {
            return clazz.cast(com_evtedor_app_database_template_model_TemplateRecordRealmProxy.copyOrUpdate(realm,
                    (com_evtedor_app_database_template_model_TemplateRecordRealmProxy.TemplateRecordColumnInfo) realm.getSchema().getColumnInfo(TemplateRecord.class),
                    (TemplateRecord) newObject, update, cache, flags));
        } else if (clazz.equals(TemplateCategory.class)) {
            return clazz.cast(com_evtedor_app_database_template_model_TemplateCategoryRealmProxy.copyOrUpdate(realm,
                    (com_evtedor_app_database_template_model_TemplateCategoryRealmProxy.TemplateCategoryColumnInfo) realm.getSchema().getColumnInfo(TemplateCategory.class),
                    (TemplateCategory) newObject, update, cache, flags));
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public final void insert(Realm realm, RealmModel realmObject, Map<RealmModel, Long> cache) {
        // Plain insert and insertOrUpdate share one body and differ only in the update flag passed
        // here and below.
        insert(realm, realmObject, cache, false);
    }

    @Override
    public final void insertOrUpdate(Realm realm, RealmModel realmObject, Map<RealmModel, Long> cache) {
        insert(realm, realmObject, cache, true);
    }

    /**
     * With update true the proxy's insertOrUpdate is called, otherwise its insert; any class
     * outside the three models throws.
     */
    private void insert(Realm realm, RealmModel realmObject, Map<RealmModel, Long> cache, boolean update) {
        Class<? extends RealmModel> clazz = modelClass(realmObject);
        if (clazz.equals(TemplateItem.class)) {
            if (update) {
                com_evtedor_app_database_template_model_TemplateItemRealmProxy.insertOrUpdate(realm, (TemplateItem) realmObject, cache);
            } else {
                com_evtedor_app_database_template_model_TemplateItemRealmProxy.insert(realm, (TemplateItem) realmObject, cache);
            }
        } else if (clazz.equals(TemplateRecord.class)) {
            if (update) {
                com_evtedor_app_database_template_model_TemplateRecordRealmProxy.insertOrUpdate(realm, (TemplateRecord) realmObject, cache);
            } else {
                com_evtedor_app_database_template_model_TemplateRecordRealmProxy.insert(realm, (TemplateRecord) realmObject, cache);
            }
        } else if (clazz.equals(TemplateCategory.class)) {
            if (update) {
                com_evtedor_app_database_template_model_TemplateCategoryRealmProxy.insertOrUpdate(realm, (TemplateCategory) realmObject, cache);
            } else {
                com_evtedor_app_database_template_model_TemplateCategoryRealmProxy.insert(realm, (TemplateCategory) realmObject, cache);
            }
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public final void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // One cache is shared by all objects of the collection and sized to its count; an empty
        // collection inserts nothing.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        Iterator<? extends RealmModel> iterator = objects.iterator();
        while (iterator.hasNext()) {
            // Each element goes through the single-object insertOrUpdate, so every object is
            // dispatched by its own class and the collection may mix the three models.
            insertOrUpdate(realm, iterator.next(), cache);
        }
    }

    @Override
    public final <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update) throws JSONException {
        // Dispatch here is by the requested class, not by an object's class, because the object is
        // built from the JSON.
        checkClass(clazz);
        if (clazz.equals(TemplateItem.class)) {
            return clazz.cast(com_evtedor_app_database_template_model_TemplateItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TemplateRecord.class)) {
            return clazz.cast(com_evtedor_app_database_template_model_TemplateRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TemplateCategory.class)) {
            return clazz.cast(com_evtedor_app_database_template_model_TemplateCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public final boolean transformerApplied() {
        // A constant; no state is consulted.
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends RealmModel> modelClass(RealmModel object) {
        // For an object that implements RealmObjectProxy, the superclass is taken as the model
        // class, since the proxy classes extend their models; any other object is taken by its own
        // class.
        return (Class<? extends RealmModel>) (object instanceof io.realm.internal.RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass());
    }
}
