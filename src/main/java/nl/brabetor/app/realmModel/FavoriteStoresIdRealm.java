/*
 * Realm object holding a list of StoreIdRealm entries. The constructor assigns an empty RealmList,
 * so a new instance returns an empty list rather than null.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

import nl.brabetor.app.RealmUpgradeMigration;

public class FavoriteStoresIdRealm extends RealmObject {
    public FavoriteStoresIdRealm() {
        setSavedPageIdList(new RealmList<>());
    }

    /**
     * The annotation records StoreIdRealm as the list's element type for RealmUpgradeMigration.
     */
    @RealmUpgradeMigration.MigratedList(listType = StoreIdRealm.class)
    private RealmList<StoreIdRealm> savedPageIdList;

    public RealmList<StoreIdRealm> getSavedPageIdList() {
        return savedPageIdList;
    }

    public void setSavedPageIdList(RealmList<StoreIdRealm> savedPageIdList) {
        this.savedPageIdList = savedPageIdList;
    }

}
