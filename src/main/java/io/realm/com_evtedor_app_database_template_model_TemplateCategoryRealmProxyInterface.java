/*
 * Declares five String getters and four one-argument String setters. The names f and g appear both
 * as getters and as setters, told apart only by whether a parameter is given.
 */
package io.realm;

/**
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * TemplateCategory (see the Realm stand-in in stubs/): the accessors the model implements.
 */
public interface com_evtedor_app_database_template_model_TemplateCategoryRealmProxyInterface {
    String c();
    String d();
    void f(String name);
    String e();
    void g(String description);
    String f();
    void h(String coverImage);
    String g();
    void i(String sortKey);
}
