/*
 * Realm object wrapping one integer id, used as the element type of FavoriteStoresIdRealm's list.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

public class StoreIdRealm extends RealmObject {
    public StoreIdRealm() {
    }

    public StoreIdRealm(int id) {
        this.id = id;
    }

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
