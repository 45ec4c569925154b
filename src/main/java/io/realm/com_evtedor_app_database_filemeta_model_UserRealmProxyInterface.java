/*
 * Declares the User model's getters and setters. The names s, t, u, v, w and x each have a getter
 * and a one-argument setter. The name l has two setter overloads, so l(0) widens to l(long) and
 * l(null) resolves to l(String). D() is the only getter returning a primitive boolean, and
 * b(boolean) is the only setter taking one.
 */
package io.realm;

/**
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * User (see the Realm stand-in in stubs/): the accessors the model implements.
 */
public interface com_evtedor_app_database_filemeta_model_UserRealmProxyInterface {
    String A();
    String B();
    String C();
    boolean D();
    String E();
    long F();
    long G();
    String H();
    long I();
    String J();
    String K();
    long L();
    void b(boolean passSecure);
    void h(long level);
    void i(long masterVersion);
    void j(long lastSync);
    void k(long anonymUserFlag);
    void l(long createTime);
    void l(String name);
    void m(String photo);
    void n(String vipEndDate);
    void o(String phone);
    void p(String email);
    void q(String qqId);
    void r(String wxId);
    long s();
    void s(String qqName);
    String t();
    void t(String wxName);
    String u();
    void u(String token);
    long v();
    void v(String encryptPassword);
    String w();
    void w(String extraS);
    String x();
    void x(String extraT);
    String y();
    String z();
}
