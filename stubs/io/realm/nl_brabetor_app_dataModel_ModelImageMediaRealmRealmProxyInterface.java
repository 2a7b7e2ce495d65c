// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm;

/** Field accessors of ModelImageMediaRealm. */
public interface nl_brabetor_app_dataModel_ModelImageMediaRealmRealmProxyInterface {
    String realmGet$_type();
    void realmSet$_type(String value);
    String realmGet$url();
    void realmSet$url(String value);
}
