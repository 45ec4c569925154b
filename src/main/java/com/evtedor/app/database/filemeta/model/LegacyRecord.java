/*
 * Declares a deprecated Realm record with a required primary key recordKey and an optional
 * legacyValue. a() reads the key, b() reads the value and a(String) writes the value, and no
 * method here writes recordKey.
 */
package com.evtedor.app.database.filemeta.model;

import io.realm.RealmObject;
import io.realm.com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * 废弃
 */
@Deprecated
public class LegacyRecord extends RealmObject implements com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxyInterface {
    @java.lang.SuppressWarnings("unused")
    @PrimaryKey
    @Required
    private String recordKey;
    @java.lang.SuppressWarnings("unused")
    private String legacyValue;
    public LegacyRecord(){
        ((RealmObjectProxy) this).realm$injectObjectContext();
    }

    @Override
    public String a() {
        return recordKey;
    }

    @Override
    public void a(String legacyValue) {
        this.legacyValue = legacyValue;
    }

    @Override
    public String b() {
        return legacyValue;
    }
}
