// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm;

import java.util.Collections;

/**
 * Base of the stored models. The object itself is the stored row: it is managed once a write
 * transaction adds, creates or links it, and stops being valid once it is deleted.
 */
public abstract class RealmObject {

    // Transient, so Gson and parcels leave these out of the model's data.
    transient volatile boolean managed;
    transient volatile boolean removed;

    /** True unless the object was deleted from the Realm; an object never stored is valid too. */
    public final boolean isValid() {
        return !removed;
    }

    /** Deletes this object inside a write transaction; lists and links drop it as well. */
    public final void deleteFromRealm() {
        if (!managed) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (removed) {
            throw new IllegalStateException("Object malformed: missing object in Realm.");
        }
        Realm.deleteRows(Collections.singletonList(this));
    }
}
