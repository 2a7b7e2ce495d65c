/*
 * Realm object holding a list of PageIdRealm entries. The constructor assigns an empty RealmList,
 * so a new instance returns an empty list, not null.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

import nl.brabetor.app.RealmUpgradeMigration;

public class SavedPagesIdRealm extends RealmObject {
    public SavedPagesIdRealm() {
        setSavedPageIdList(new RealmList<>());
    }

    /**
     * The annotation records PageIdRealm as the element type for RealmUpgradeMigration.
     */
    @RealmUpgradeMigration.MigratedList(listType = PageIdRealm.class)
    private RealmList<PageIdRealm> savedPageIdList;

    public RealmList<PageIdRealm> getSavedPageIdList() {
        return savedPageIdList;
    }

    public void setSavedPageIdList(RealmList<PageIdRealm> savedPageIdList) {
        this.savedPageIdList = savedPageIdList;
    }

}
