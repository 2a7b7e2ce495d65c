package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

/**
 * The user part of a token reply: the user id and whether the session is an anonymous guest.
 */
public class ModelUserProfile extends RealmObject {

    private int id;
    /**
     * Defaults to false, so a reply without is_guest reads as a registered user.
     */
    private boolean is_guest;

    /**
     * Realm needs a public no-argument constructor to build instances while reading.
     */
    public ModelUserProfile() {
    }

    public int getId() {
        return id;
    }

    public boolean isIs_guest() {
        return is_guest;
    }
}
