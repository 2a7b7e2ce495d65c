/*
 * Realm object storing one integer id. The no-argument constructor leaves the id at 0.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

public class OpenedFlyerItem extends RealmObject {
    private int id;

    public OpenedFlyerItem() {
    }

    public OpenedFlyerItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
