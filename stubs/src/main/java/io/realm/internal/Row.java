package io.realm.internal;

/**
 * Stand-in for Realm's internal Row, which the app's module mediators pass on.
 * The in-memory store keeps model instances, not native rows.
 */
public interface Row {
}
