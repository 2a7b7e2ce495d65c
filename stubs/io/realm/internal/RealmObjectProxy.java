// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm.internal;

/**
 * Implemented by the generated proxy classes of the real library. The in-memory store keeps the
 * models' own objects, so no class implements it here.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
