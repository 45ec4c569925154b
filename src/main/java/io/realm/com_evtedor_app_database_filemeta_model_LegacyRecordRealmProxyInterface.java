/*
 * Declares two String getters and one String setter; the setter shares the name a with a getter.
 */
package io.realm;

/**
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * LegacyRecord (see the Realm stand-in in stubs/): the accessors the model implements.
 */
public interface com_evtedor_app_database_filemeta_model_LegacyRecordRealmProxyInterface {
    String a();
    void a(String legacyValue);
    String b();
}
