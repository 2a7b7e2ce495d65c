/*
 * Realm object storing a suggestion name together with the time it was saved.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

public class SearchSuggestionRealmModel extends RealmObject {

    private String name;

    /**
     * A boxed Long, so it may hold null as well as a time value.
     */
    private Long savedAt;

    public SearchSuggestionRealmModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSavedAt(Long savedAt) {
        this.savedAt = savedAt;
    }
}
