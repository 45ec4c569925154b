/*
 * Declares four String getters, one long getter and four setters. The names f and g each appear as
 * a getter and as a String setter, and b takes a long.
 */
package io.realm;

/**
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * TemplateRecord (see the Realm stand-in in stubs/): the accessors the model implements.
 */
public interface com_evtedor_app_database_template_model_TemplateRecordRealmProxyInterface {
    String d();
    String e();
    void f(String itemId);
    String f();
    void g(String operationType);
    String g();
    void h(String operationDetail);
    long h();
    void b(long operationTime);
}
