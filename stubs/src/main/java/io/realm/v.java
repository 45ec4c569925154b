package io.realm;

/**
 * Stand-in for Realm's RealmModel under the minified name that the app's two module mediators
 * (io.realm.*ModuleMediator) use.
 */
public interface v extends RealmModel {
}
