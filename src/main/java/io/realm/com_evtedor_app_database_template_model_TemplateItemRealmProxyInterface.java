/*
 * Declares the TemplateItem model's getters and setters. The names g, h, i, j and k are each
 * overloaded across String and long parameters, so g(null) resolves to g(String) while g(0) widens
 * to g(long). D() returns a boxed Boolean and b(Boolean) takes one, so both can carry null.
 */
package io.realm;

/**
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * TemplateItem (see the Realm stand-in in stubs/): the accessors the model implements.
 */
public interface com_evtedor_app_database_template_model_TemplateItemRealmProxyInterface {
    String s();
    String v();
    String u();
    void e(String imgPath);
    void f(String defaultImage);
    void g(String darkImage);
    String F();
    void h(String tag);
    String K();
    void k(String name);
    String G();
    void i(String userName);
    String J();
    void j(String userPhoto);
    long w();
    void g(long createdAt);
    long x();
    void h(long updatedAt);
    long y();
    void i(long syncedAt);
    long z();
    void j(long deletedAt);
    long A();
    void k(long usageCount);
    long B();
    void l(long sortOrder);
    long C();
    void m(long version);
    Boolean D();
    void b(Boolean favorite);
    String t();
    void d(String imgFullPath);
    String E();
    long H();
    void n(long publish);
    long I();
    void o(long userId);
}
