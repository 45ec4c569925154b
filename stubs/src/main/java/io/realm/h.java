package io.realm;

/**
 * Stand-in for Realm's ImportFlag under the minified name that the app's module mediators use.
 * The in-memory store takes no import flags.
 */
public enum h {
    CHECK_SAME_VALUES_BEFORE_SET
}
