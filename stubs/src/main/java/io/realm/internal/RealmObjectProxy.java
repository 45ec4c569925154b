package io.realm.internal;

/**
 * Stand-in for Realm's RealmObjectProxy: the interface of the generated proxy classes. The
 * in-memory store keeps the app's own model instances, so a proxy has no object context to set up.
 */
public interface RealmObjectProxy {
    /**
     * Realm's interface also declares realm$getProxyState; this stub declares only this method.
     */
    void realm$injectObjectContext();
}
