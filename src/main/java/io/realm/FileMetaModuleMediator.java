/*
 * Dispatches Realm's per-class operations (schema and column info, table names, proxy
 * construction, copy, insert, JSON import) for seven model classes to each class's matching
 * RealmProxy helper. Each method finds the target by testing Class equality in one fixed order:
 * Folder, DocumentRecord, Modification, IAPTransaction, LegacyRecord, FileMetaRecord, User.
 * Methods that receive an object first turn a RealmObjectProxy into its model superclass, so
 * managed and unmanaged instances take the same branch. The only shared state is the static
 * unmodifiable MODEL_CLASSES set. newInstance fills the per-thread object context before it builds
 * a proxy and always clears it afterwards.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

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
 * Routes per-class calls for seven model classes. Every method compares clazz against each in turn
 * and ends in throw getMissingProxyClassException(clazz). Adding or removing a model means changing
 * the class set, the schema map and every chain together, or the mediator lists a class it cannot
 * handle.
 */
@RealmModule
public class FileMetaModuleMediator extends io.realm.internal.RealmProxyMediator {

    // model classes of this module
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Capacity 7 matches the seven classes below; the set is wrapped unmodifiable so
        // getModelClasses() can return the shared instance.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<>(7);
        // The set is hashed, so the order of these adds has no effect on membership tests or on
        // getModelClasses(). The dispatch chains below test the same seven classes, in this same
        // order, Folder first and User last.
        modelClasses.add(com.evtedor.app.database.filemeta.model.Folder.class);
        modelClasses.add(com.evtedor.app.database.filemeta.model.DocumentRecord.class);
        modelClasses.add(com.evtedor.app.database.filemeta.model.Modification.class);
        modelClasses.add(com.evtedor.app.database.filemeta.model.IAPTransaction.class);
        modelClasses.add(com.evtedor.app.database.filemeta.model.LegacyRecord.class);
        modelClasses.add(com.evtedor.app.database.filemeta.model.FileMetaRecord.class);
        modelClasses.add(com.evtedor.app.database.filemeta.model.User.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Package-private and without arguments, so only code in io.realm can create the mediator;
     * every instance shares the static set and holds no state of its own.
     */
    FileMetaModuleMediator() {}

    // Schema info of every model class.
    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Each call builds a new HashMap and asks every proxy again for its schema info, so
        // callers get separate map instances and nothing is cached between calls.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<>(7);
        map.put(com.evtedor.app.database.filemeta.model.Folder.class, com_evtedor_app_database_filemeta_model_FolderRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.evtedor.app.database.filemeta.model.DocumentRecord.class, com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.evtedor.app.database.filemeta.model.Modification.class, com_evtedor_app_database_filemeta_model_ModificationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.evtedor.app.database.filemeta.model.IAPTransaction.class, com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.evtedor.app.database.filemeta.model.LegacyRecord.class, com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.evtedor.app.database.filemeta.model.FileMetaRecord.class, com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxy.getExpectedObjectSchemaInfo());
        // All seven classes appear as keys here. A model added to MODEL_CLASSES but not to this
        // map would be listed as a model with no expected schema info.
        map.put(com.evtedor.app.database.filemeta.model.User.class, com_evtedor_app_database_filemeta_model_UserRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    // Column info of the given model class.
    @Override
    public final io.realm.internal.ColumnInfo createColumnInfo(
            Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass(clazz) runs before the chain; a class not listed still ends in
        // throw getMissingProxyClassException(clazz).
        checkClass(clazz);

        // equals compares class identity exactly, so a subclass of Folder, or a proxy class passed
        // in place of its model, matches no branch in this chain.
        if (clazz.equals(com.evtedor.app.database.filemeta.model.Folder.class)) {
            return com_evtedor_app_database_filemeta_model_FolderRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.DocumentRecord.class)) {
            // The schemaInfo argument is handed to the proxy unchanged; the mediator itself never
            // reads it.
            return com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.Modification.class)) {
            return com_evtedor_app_database_filemeta_model_ModificationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.IAPTransaction.class)) {
            return com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.LegacyRecord.class)) {
            return com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.FileMetaRecord.class)) {
            return com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.User.class)) {
            // User is tested last, so it is reached only after the six equals checks above have
            // all failed.
            return com_evtedor_app_database_filemeta_model_UserRealmProxy.createColumnInfo(schemaInfo);
        }

        // Reached only when clazz is none of the seven classes and checkClass(clazz) did not throw
        // first.
        throw getMissingProxyClassException(clazz);
    }

    // Table name of the given model class.
    @Override
    public final String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // Each name is a fixed literal rather than clazz.getSimpleName(), and three differ from
        // their Java names: DocumentRecord gives "Document", LegacyRecord gives "Setting" and
        // FileMetaRecord gives "Definition".
        if (clazz.equals(com.evtedor.app.database.filemeta.model.Folder.class)) {
            return "Folder";
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.DocumentRecord.class)) {
            return "Document";
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.Modification.class)) {
            return "Modification";
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.IAPTransaction.class)) {
            return "IAPTransaction";
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.LegacyRecord.class)) {
            // Renaming the LegacyRecord class in Java leaves this returned name "Setting"
            // unchanged; this branch is the only link between the two names.
            return "Setting";
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.FileMetaRecord.class)) {
            // Like "Document" and "Setting", "Definition" is not derived from its class, so
            // looking this class up by its Java simple name would not match.
            return "Definition";
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.User.class)) {
            return "User";
        }

        // Only an unlisted class reaches this line, so each of the seven model classes always gets
        // a non-null name.
        throw getMissingProxyClassException(clazz);
    }

    // New proxy instance of the given model class bound to the given row.
    @Override
    @SuppressWarnings("cast")
    public final <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, io.realm.internal.Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // A single context object is fetched and then reused: it is filled once before the proxy
        // is constructed and emptied in the finally block, so nothing from this call stays in it
        // afterwards.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives typed as Object and is cast to BaseRealm here, so a value of any
            // other type throws ClassCastException. Because the call sits inside try, finally
            // still runs clear() in that case.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class check comes after set, so when it throws the context has already been
            // filled; the finally block clears it again.
            checkClass(clazz);

            // Each proxy is built with its no-argument constructor, and clazz.cast checks at
            // runtime that the new object is an instance of the requested type E.
            if (clazz.equals(com.evtedor.app.database.filemeta.model.Folder.class)) {
                return clazz.cast(new com_evtedor_app_database_filemeta_model_FolderRealmProxy());
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.DocumentRecord.class)) {
                return clazz.cast(new com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxy());
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.Modification.class)) {
                return clazz.cast(new com_evtedor_app_database_filemeta_model_ModificationRealmProxy());
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.IAPTransaction.class)) {
                return clazz.cast(new com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxy());
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.LegacyRecord.class)) {
                return clazz.cast(new com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxy());
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.FileMetaRecord.class)) {
                return clazz.cast(new com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxy());
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.User.class)) {
                // As in the other branches, no arguments are passed to the constructor, so the
                // row, realm and column info reach the new proxy only through the context that was
                // set above.
                return clazz.cast(new com_evtedor_app_database_filemeta_model_UserRealmProxy());
            }
            throw getMissingProxyClassException(clazz);
        } finally {
            // Runs even when checkClass(clazz) or getMissingProxyClassException(clazz) throws,
            // including for an unknown class.
            objectContext.clear();
        }
    }

    // The model classes of this module.
    @Override
    public final Set<Class<? extends RealmModel>> getModelClasses() {
        // The same unmodifiable set is returned on every call, not a copy, so all callers share
        // one instance, and add or remove on it throws UnsupportedOperationException.
        return MODEL_CLASSES;
    }

    // Copies or updates the given object in the realm.
    @Override
    public final <E extends RealmModel> E copyOrUpdate(Realm realm, E newObject, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((newObject instanceof io.realm.internal.RealmObjectProxy) ? newObject.getClass().getSuperclass() : newObject.getClass());

        // clazz comes from the superclass for RealmObjectProxy instances, so those take the
        // same branch as the model class itself. Each branch pairs a model with the column info
        // from realm.getSchema().getColumnInfo(...) and the matching cast; a mismatched pair fails
        // with ClassCastException.
        if (clazz.equals(com.evtedor.app.database.filemeta.model.Folder.class)) {
            // An unmanaged Folder gives Folder.class directly, and a managed Folder proxy gives
            // Folder.class through getSuperclass above, so both arrive here. The column info is
            // fetched from realm.getSchema() on each call; the mediator stores none.
            return clazz.cast(com_evtedor_app_database_filemeta_model_FolderRealmProxy.copyOrUpdate(realm, (com_evtedor_app_database_filemeta_model_FolderRealmProxy.FolderColumnInfo) realm.getSchema().getColumnInfo(com.evtedor.app.database.filemeta.model.Folder.class), (com.evtedor.app.database.filemeta.model.Folder) newObject, update, cache, flags));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.DocumentRecord.class)) {
            // update, cache and flags are passed straight through to the proxy; the mediator reads
            // none of them.
            return clazz.cast(com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxy.copyOrUpdate(realm, (com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxy.DocumentRecordColumnInfo) realm.getSchema().getColumnInfo(com.evtedor.app.database.filemeta.model.DocumentRecord.class), (com.evtedor.app.database.filemeta.model.DocumentRecord) newObject, update, cache, flags));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.Modification.class)) {
            return clazz.cast(com_evtedor_app_database_filemeta_model_ModificationRealmProxy.copyOrUpdate(realm, (com_evtedor_app_database_filemeta_model_ModificationRealmProxy.ModificationColumnInfo) realm.getSchema().getColumnInfo(com.evtedor.app.database.filemeta.model.Modification.class), (com.evtedor.app.database.filemeta.model.Modification) newObject, update, cache, flags));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.IAPTransaction.class)) {
            return clazz.cast(com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxy.copyOrUpdate(realm, (com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxy.IAPTransactionColumnInfo) realm.getSchema().getColumnInfo(com.evtedor.app.database.filemeta.model.IAPTransaction.class), (com.evtedor.app.database.filemeta.model.IAPTransaction) newObject, update, cache, flags));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.LegacyRecord.class)) {
            return clazz.cast(com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxy.copyOrUpdate(realm, (com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxy.LegacyRecordColumnInfo) realm.getSchema().getColumnInfo(com.evtedor.app.database.filemeta.model.LegacyRecord.class), (com.evtedor.app.database.filemeta.model.LegacyRecord) newObject, update, cache, flags));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.FileMetaRecord.class)) {
            return clazz.cast(com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxy.copyOrUpdate(realm, (com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxy.FileMetaRecordColumnInfo) realm.getSchema().getColumnInfo(com.evtedor.app.database.filemeta.model.FileMetaRecord.class), (com.evtedor.app.database.filemeta.model.FileMetaRecord) newObject, update, cache, flags));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.User.class)) {
            // The value returned by the proxy is passed through clazz.cast, so a result that is
            // not a User would throw ClassCastException here instead of reaching the caller.
            return clazz.cast(com_evtedor_app_database_filemeta_model_UserRealmProxy.copyOrUpdate(realm, (com_evtedor_app_database_filemeta_model_UserRealmProxy.UserColumnInfo) realm.getSchema().getColumnInfo(com.evtedor.app.database.filemeta.model.User.class), (com.evtedor.app.database.filemeta.model.User) newObject, update, cache, flags));
        } else {
            // A RealmModel class outside the seven lands here, including a plain subclass of one
            // of them, because equals does not match subclasses. Unlike the methods above,
            // copyOrUpdate does not call checkClass first.
            throw getMissingProxyClassException(clazz);
        }
    }

    // Inserts the given object.
    @Override
    public final void insert(Realm realm, RealmModel realmObject, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((realmObject instanceof io.realm.internal.RealmObjectProxy) ? realmObject.getClass().getSuperclass() : realmObject.getClass());

        // Same chain as insertOrUpdate below, calling insert instead of insertOrUpdate per class;
        // both lists must stay in step.
        if (clazz.equals(com.evtedor.app.database.filemeta.model.Folder.class)) {
            // cache is passed through unchanged; any entries in it are added by the proxy's
            // insert, not by the mediator.
            com_evtedor_app_database_filemeta_model_FolderRealmProxy.insert(realm, (com.evtedor.app.database.filemeta.model.Folder) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.DocumentRecord.class)) {
            com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxy.insert(realm, (com.evtedor.app.database.filemeta.model.DocumentRecord) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.Modification.class)) {
            com_evtedor_app_database_filemeta_model_ModificationRealmProxy.insert(realm, (com.evtedor.app.database.filemeta.model.Modification) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.IAPTransaction.class)) {
            com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxy.insert(realm, (com.evtedor.app.database.filemeta.model.IAPTransaction) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.LegacyRecord.class)) {
            com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxy.insert(realm, (com.evtedor.app.database.filemeta.model.LegacyRecord) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.FileMetaRecord.class)) {
            com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxy.insert(realm, (com.evtedor.app.database.filemeta.model.FileMetaRecord) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.User.class)) {
            // Nothing is returned from any branch, unlike copyOrUpdate, so a caller that needs the
            // managed object has to obtain it some other way.
            com_evtedor_app_database_filemeta_model_UserRealmProxy.insert(realm, (com.evtedor.app.database.filemeta.model.User) realmObject, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    // Inserts or updates the given object.
    @Override
    public final void insertOrUpdate(Realm realm, RealmModel realmObject, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((realmObject instanceof io.realm.internal.RealmObjectProxy) ? realmObject.getClass().getSuperclass() : realmObject.getClass());

        // The class is taken from the object, so a managed proxy and an unmanaged instance of the
        // same model take the same branch, as they do in insert above.
        if (clazz.equals(com.evtedor.app.database.filemeta.model.Folder.class)) {
            com_evtedor_app_database_filemeta_model_FolderRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.Folder) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.DocumentRecord.class)) {
            com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.DocumentRecord) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.Modification.class)) {
            // cache is handed to the proxy as it arrived; entries from earlier calls that share
            // the same map stay visible to this call.
            com_evtedor_app_database_filemeta_model_ModificationRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.Modification) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.IAPTransaction.class)) {
            com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.IAPTransaction) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.LegacyRecord.class)) {
            com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.LegacyRecord) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.FileMetaRecord.class)) {
            com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.FileMetaRecord) realmObject, cache);
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.User.class)) {
            com_evtedor_app_database_filemeta_model_UserRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.User) realmObject, cache);
        } else {
            // An unlisted class throws before any proxy is called, so nothing is written for it.
            throw getMissingProxyClassException(clazz);
        }
    }

    // Inserts or updates all given objects, routed by the class of the first one.
    @Override
    public final void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // iterator() and size() are called before any check, so a null collection throws
        // NullPointerException on this line. An empty collection skips the whole if block and
        // stores nothing.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache, sized to the collection, is shared by the call for the first element and by
        // the iterator call below, so both work with the same entries.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof io.realm.internal.RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());
            // Only the first object's class is checked; it is stored through that class's insertOrUpdate.
            if (clazz.equals(com.evtedor.app.database.filemeta.model.Folder.class)) {
                // Example: for [Folder a, Folder b, Folder c], a is stored here; the iterator then
                // points at b and is handed to the Folder proxy below, which receives b and c.
                com_evtedor_app_database_filemeta_model_FolderRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.Folder) object, cache);
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.DocumentRecord.class)) {
                com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.DocumentRecord) object, cache);
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.Modification.class)) {
                // The first element is cast to the model type of the branch; for a proxy object
                // the cast holds because its superclass is that model.
                com_evtedor_app_database_filemeta_model_ModificationRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.Modification) object, cache);
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.IAPTransaction.class)) {
                com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.IAPTransaction) object, cache);
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.LegacyRecord.class)) {
                com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.LegacyRecord) object, cache);
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.FileMetaRecord.class)) {
                com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.FileMetaRecord) object, cache);
            } else if (clazz.equals(com.evtedor.app.database.filemeta.model.User.class)) {
                com_evtedor_app_database_filemeta_model_UserRealmProxy.insertOrUpdate(realm, (com.evtedor.app.database.filemeta.model.User) object, cache);
            } else {
                // When the first element's class is not listed, this throws before any element is
                // stored, so the call writes nothing from the collection.
                throw getMissingProxyClassException(clazz);
            }
            // the remaining objects
            if (iterator.hasNext()) {
                // The remaining elements are routed by the first element's class. They are not
                // inspected here, so in a mixed list a DocumentRecord that follows a Folder is
                // handed to the Folder proxy's iterator method.
                if (clazz.equals(com.evtedor.app.database.filemeta.model.Folder.class)) {
                    // The iterator has already consumed the first element, so this call begins at
                    // the second one.
                    com_evtedor_app_database_filemeta_model_FolderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evtedor.app.database.filemeta.model.DocumentRecord.class)) {
                    com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evtedor.app.database.filemeta.model.Modification.class)) {
                    com_evtedor_app_database_filemeta_model_ModificationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evtedor.app.database.filemeta.model.IAPTransaction.class)) {
                    com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evtedor.app.database.filemeta.model.LegacyRecord.class)) {
                    com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evtedor.app.database.filemeta.model.FileMetaRecord.class)) {
                    com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evtedor.app.database.filemeta.model.User.class)) {
                    // As in the other branches, the same cache map from above is passed on, and so
                    // are the remaining elements.
                    com_evtedor_app_database_filemeta_model_UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    // Cannot be reached: any clazz missing from this chain already threw in the
                    // first chain above.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    // Creates or updates an object of the given class from JSON.
    @Override
    @SuppressWarnings("cast")
    public final <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Routing uses the clazz argument rather than the class of an object, so no getSuperclass
        // step is applied; a proxy class passed here matches no branch.
        checkClass(clazz);

        if (clazz.equals(com.evtedor.app.database.filemeta.model.Folder.class)) {
            // json and update are handed to the proxy unread. Any JSONException the proxy throws
            // leaves this method through its throws clause.
            return clazz.cast(com_evtedor_app_database_filemeta_model_FolderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.DocumentRecord.class)) {
            return clazz.cast(com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.Modification.class)) {
            return clazz.cast(com_evtedor_app_database_filemeta_model_ModificationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.IAPTransaction.class)) {
            return clazz.cast(com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.LegacyRecord.class)) {
            return clazz.cast(com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.FileMetaRecord.class)) {
            return clazz.cast(com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.evtedor.app.database.filemeta.model.User.class)) {
            // clazz.cast checks the proxy's result against the requested type, so a mismatch
            // throws ClassCastException rather than returning a wrongly typed object.
            return clazz.cast(com_evtedor_app_database_filemeta_model_UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public final boolean transformerApplied() {
        // A constant with no dependence on the model classes or on any state; nothing in this
        // class reads it.
        return true;
    }
}
