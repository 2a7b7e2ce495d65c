// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm;

/** The Realm as a migration sees it, opened at its stored (older) schema version. */
public class DynamicRealm {

    private final long version;

    DynamicRealm(long version) {
        this.version = version;
    }

    /** The schema version the stored data has before the migration. */
    public long getVersion() {
        return version;
    }
}
