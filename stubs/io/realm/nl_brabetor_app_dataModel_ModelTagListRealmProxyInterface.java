// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm;

/** Field accessors of ModelTagList; the list is a raw RealmList. */
@SuppressWarnings("rawtypes")
public interface nl_brabetor_app_dataModel_ModelTagListRealmProxyInterface {
    String realmGet$type();
    void realmSet$type(String value);
    int realmGet$total();
    void realmSet$total(int value);
    RealmList realmGet$items();
    void realmSet$items(RealmList value);
}
