package io.realm.internal;

/**
 * Stand-in for Realm's internal Row under the minified name that the app's module mediators use.
 * The in-memory store keeps model instances, not native rows.
 */
public interface p {
}
