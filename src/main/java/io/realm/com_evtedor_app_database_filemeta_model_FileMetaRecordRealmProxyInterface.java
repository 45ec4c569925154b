/*
 * Declares seven no-argument getters and six one-argument setters for the model to implement.
 * Because a(long), a(Boolean) and a(String) are overloads, a bare a(null) will not compile.
 */
package io.realm;

/**
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * FileMetaRecord (see the Realm stand-in in stubs/): the accessors the model implements.
 */
public interface com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxyInterface {
    String h();
    String i();
    long j();
    String k();
    String l();
    String m();
    Boolean n();
    void a(long syncTime);
    void b(String path);
    void c(String hash);
    void d(String localPath);
    void a(Boolean synced);
    void a(String folderId);
}
