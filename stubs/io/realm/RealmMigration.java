// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm;

/** Brings a stored Realm from an older schema version to the configured one. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
