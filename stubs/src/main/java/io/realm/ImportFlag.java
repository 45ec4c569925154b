package io.realm;

/**
 * Stand-in for Realm's ImportFlag, which the app's module mediators pass on to the proxies.
 * The in-memory store takes no import flags.
 */
public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
