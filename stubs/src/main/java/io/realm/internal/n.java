package io.realm.internal;

/** Stand-in for Realm's RealmObjectProxy under the minified name that the app's module mediators use. */
public interface n extends RealmObjectProxy {
}
