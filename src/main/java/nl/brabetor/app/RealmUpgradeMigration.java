package nl.brabetor.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Brings a stored Realm up to schema version 2, the version App configures.
 */
public class RealmUpgradeMigration implements RealmMigration {

    /**
     * Raise this together with any schema change; migrate refuses any target version above it.
     */
    public static final long SCHEMA_VERSION = 2;

    /**
     * Marks a RealmList field whose element type changed with schema 2; listType is that element
     * type.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface MigratedList {
        Class<?> listType();
    }

    /**
     * Schema 2 only changed the element types of the lists marked with MigratedList; those lists
     * hold cached server data that is fetched again, so no stored row needs converting. A store
     * newer than this app's schema is refused.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // A downgrade, or a target above SCHEMA_VERSION, throws. Equal versions and upgrades from
        // 0 or 1 pass with nothing to convert.
        if (oldVersion > newVersion || newVersion > SCHEMA_VERSION) {
            throw new IllegalStateException("Cannot migrate the store from schema " + oldVersion
                    + " to " + newVersion + "; this app knows up to " + SCHEMA_VERSION);
        }
    }
}
