package io.realm;

/** Stand-in for Realm's Sort (see {@link Realm}). */
public enum Sort {
    /**
     * Realm's Sort constants also carry a boolean that getValue returns; these carry none.
     */
    ASCENDING,
    DESCENDING
}
