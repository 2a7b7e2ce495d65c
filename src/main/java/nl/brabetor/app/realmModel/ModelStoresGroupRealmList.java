/*
 * Realm object holding an ordered list of store groups, which the constructor creates empty.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

import nl.brabetor.app.RealmUpgradeMigration;

public class ModelStoresGroupRealmList extends RealmObject {

    public ModelStoresGroupRealmList() {
        items = new RealmList<>();
    }

    @RealmUpgradeMigration.MigratedList(listType = ModelStoresGroupRealm.class)
    RealmList<ModelStoresGroupRealm> items;

    public RealmList<ModelStoresGroupRealm> getItems() {
        return items;
    }

    // Appends to the existing list instead of replacing it.
    public void setItems(RealmList<ModelStoresGroupRealm> items) {
        // Repeated calls concatenate, so adding two lists of 3 groups gives 6, and duplicates are
        // kept.
        getItems().addAll(items);
    }
}
