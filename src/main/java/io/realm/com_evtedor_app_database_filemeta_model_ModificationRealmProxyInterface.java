/*
 * Declares getters and setters overloaded on f, g and h. Here h() returns an int while h(String)
 * takes a String, and a(int) has no getter of the same name.
 */
package io.realm;

/**
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * Modification (see the Realm stand-in in stubs/): the accessors the model implements.
 */
public interface com_evtedor_app_database_filemeta_model_ModificationRealmProxyInterface {
    void a(int folderType);
    String f();
    void f(String type);
    String g();
    void g(String id);
    int h();
    void h(String content);
    String i();
    String j();
}
