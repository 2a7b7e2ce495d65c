// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/** Conditions on one model class; matching reads the objects' fields by name. */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Field sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        Field field = Realm.field(clazz, fieldName);
        // A value whose type differs from the field's type simply never matches in this stub,
        // unlike Realm, which throws IllegalArgumentException for the type mismatch.
        conditions.add(row -> same(Realm.read(field, row), value));
        return this;
    }

    /** Ascending by the field, null first; equal values keep their stored order. */
    public RealmQuery<E> sort(String fieldName) {
        sortField = Realm.field(clazz, fieldName);
        return this;
    }

    public E findFirst() {
        realm.checkOpen();
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(this);
    }

    public long count() {
        realm.checkOpen();
        return rows().size();
    }

    /** The stored objects that match now, in order. */
    List<E> rows() {
        List<E> rows = Realm.rows(clazz);
        rows.removeIf(row -> !conditions.stream().allMatch(condition -> condition.test(row)));
        if (sortField != null) {
            rows.sort((a, b) -> compare(Realm.read(sortField, a), Realm.read(sortField, b)));
        }
        return rows;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
