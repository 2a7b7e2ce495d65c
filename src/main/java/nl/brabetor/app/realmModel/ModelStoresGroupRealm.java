/*
 * Realm object grouping stores under a header string. Both constructors start with an empty store
 * list, and getHeader reads a null header as an empty string.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

import nl.brabetor.app.RealmUpgradeMigration;

public class ModelStoresGroupRealm extends RealmObject {

    String header;
    @RealmUpgradeMigration.MigratedList(listType = ModelStoreRealm.class)
    RealmList<ModelStoreRealm> stores;

    public ModelStoresGroupRealm() {
        setStores(new RealmList<>());
    }

    public ModelStoresGroupRealm(String header, RealmList<ModelStoreRealm> models) {
        // The empty list is assigned first and then replaced by models, so passing null leaves
        // stores null.
        setStores(new RealmList<>());
        setHeader(header);
        setStores(models);
    }

    public RealmList<ModelStoreRealm> getStores() {
        return stores;
    }

    public void setStores(RealmList<ModelStoreRealm> stores) {
        this.stores = stores;
    }

    public String getHeader() {
        // Callers never receive null here: a missing header reads as "".
        return header != null ? header : "";
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
