package io.realm;

/** Stand-in for Realm's FieldAttribute (see {@link Realm}). */
public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
