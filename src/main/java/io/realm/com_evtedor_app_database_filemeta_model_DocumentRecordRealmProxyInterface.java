/*
 * Declares the methods a model class implements: twenty no-argument methods and nineteen void
 * methods that take one argument. Several names are overloaded by parameter type; for example, h
 * takes a String, a long or a Long, so the argument's static type picks the method, and changing a
 * parameter type can move an existing call to another overload.
 */
package io.realm;

/**
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * DocumentRecord (see the Realm stand-in in stubs/): the accessors the model implements.
 */
public interface com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxyInterface {
    String u();
    String v();
    String w();
    long x();
    long y();
    long z();
    long A();
    Long B();
    String C();
    String D();
    String E();
    Long F();
    Long G();
    Long H();
    Boolean I();
    Boolean J();
    long K();
    boolean L();
    long M();
    void a(Integer type);
    Integer N();
    void h(String folderId);
    void i(String name);
    void g(long userId);
    void h(long createTime);
    void i(long updateTime);
    void j(long deleted);
    void e(Long deleteTime);
    void j(String shareId);
    void k(String shareRememberId);
    void l(String sharePassword);
    void f(Long switched);
    void g(Long stared);
    void h(Long encrypted);
    void b(Boolean metaChanged);
    void c(Boolean dataChanged);
    void k(long starIndex);
    void c(boolean lockKeyboardSwitch);
    void l(long showTime);
}
