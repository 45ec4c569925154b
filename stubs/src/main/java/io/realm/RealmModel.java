package io.realm;

/**
 * Stand-in for Realm's RealmModel (Realm's native core does not load on a JVM): the marker of the
 * classes an in-memory {@link Realm} stores.
 */
public interface RealmModel {
}
