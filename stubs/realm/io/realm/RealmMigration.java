package io.realm;

/** Stand-in for Realm's RealmMigration: run when a file's stored schema version is older. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
