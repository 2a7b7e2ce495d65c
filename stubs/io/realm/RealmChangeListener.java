// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm;

/** Called on the registering thread's looper after a write transaction was committed. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
