/*
 * Realm object holding the flyer sort strategy as a string. It stays null until
 * setFlyerSortStrategy is called.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

public class UserSettings extends RealmObject {

    private String flyerSortStrategy;

    public UserSettings() {
    }

    public String getFlyerSortStrategy() {
        return flyerSortStrategy;
    }

    public void setFlyerSortStrategy(String flyerSortStrategy) {
        this.flyerSortStrategy = flyerSortStrategy;
    }

}
