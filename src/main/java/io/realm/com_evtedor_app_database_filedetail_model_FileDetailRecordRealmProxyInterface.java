/*
 * Declares the methods a model class implements: five no-argument methods returning String, four
 * of which share their name with a void overload taking one String.
 */
package io.realm;

/**
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * FileDetailRecord (see the Realm stand-in in stubs/): the accessors the model implements.
 */
public interface com_evtedor_app_database_filedetail_model_FileDetailRecordRealmProxyInterface {
    String f();
    String g();
    void g(String userId);
    String h();
    void h(String docId);
    String i();
    void i(String spaceId);
    String j();
    void j(String tag);
}
