/*
 * Declares Folder's one-letter getters and setters. The setters b, h, i and j each come in two
 * overloads that differ only in parameter type. So h(5) widens to h(long) and h(null) picks
 * h(String), while b(null) can only mean b(Boolean), since b(int) takes a primitive.
 */
package io.realm;

/**
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * Folder (see the Realm stand-in in stubs/): the accessors the model implements.
 */
public interface com_evtedor_app_database_filemeta_model_FolderRealmProxyInterface {
    Long A();
    Boolean B();
    long C();
    long D();
    long E();
    String F();
    int G();
    String H();
    void b(int folderType);
    void b(Boolean metaChanged);
    void d(Long deleteTime);
    void e(Long stared);
    void f(Long encrypted);
    void g(String folderId);
    void h(long userId);
    void h(String name);
    void i(long createTime);
    void i(String bgImgUrl);
    void j(long updateTime);
    void j(String relation);
    void k(long deleted);
    void l(long starIndex);
    void m(long bgImgId);
    void n(long groupId);
    String r();
    String s();
    String t();
    long u();
    long v();
    long w();
    long x();
    Long y();
    Long z();
}
