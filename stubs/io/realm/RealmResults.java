// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The objects a query found. Like the real results it follows the Realm: after any change it
 * runs its query again, so deleted objects leave it and new matches join it.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private List<E> rows;
    private long seen;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        long changes = Realm.changes;
        // Other threads' commits show at once; Realm shows them after this thread's looper
        // refreshes.
        if (rows == null || changes != seen || Realm.inTransaction()) {
            rows = query.rows();
            seen = changes;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over the objects found when it starts, as the real iterators do. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    /** Deletes every object found, inside a write transaction; true if there was any. */
    public boolean deleteAllFromRealm() {
        List<E> found = rows();
        Realm.deleteRows(found);
        return !found.isEmpty();
    }
}
