// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm;

/**
 * The Realm as a migration sees it. The in-memory store keeps the models' own objects, so the
 * migration has no stored rows to convert and this view offers nothing yet.
 */
public class DynamicRealm {

    DynamicRealm() {
    }
}
