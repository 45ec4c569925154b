package io.realm;

/** Stand-in for Realm's RealmMigration (see {@link Realm}): run when a file's schema version is older. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
