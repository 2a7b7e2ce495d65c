// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm;

import java.util.ArrayList;

/**
 * A list field of a model. Once its owner is stored, the objects in it are stored with it at the
 * next commit, and objects deleted from the Realm are taken out of it.
 */
public class RealmList<E> extends ArrayList<E> {

    /** The stored object whose field holds this list; null while the list is not stored. */
    transient RealmObject owner;

    public RealmList() {
    }

    /** False once the object holding this list was deleted; a list never stored is valid. */
    public boolean isValid() {
        return owner == null || owner.isValid();
    }
}
