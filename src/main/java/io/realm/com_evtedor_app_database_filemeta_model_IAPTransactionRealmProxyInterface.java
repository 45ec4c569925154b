/*
 * Declares three String getters and two String setters. The names e and f each appear both as a
 * getter and as a setter.
 */
package io.realm;

/**
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * IAPTransaction (see the Realm stand-in in stubs/): the accessors the model implements.
 */
public interface com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxyInterface {
    String d();
    String e();
    void e(String transactionReceipt);
    String f();
    void f(String transactionId);
}
