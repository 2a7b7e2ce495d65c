/*
 * Realm object wrapping one integer id, used as the element type of SavedPagesIdRealm's list.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

public class PageIdRealm extends RealmObject {

    public PageIdRealm() {
    }

    public PageIdRealm(int id) {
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
