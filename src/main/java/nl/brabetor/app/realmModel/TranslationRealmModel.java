/*
 * Realm object keeping translation data as a single raw JSON string. Any parsing is left to the
 * code that reads it.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

public class TranslationRealmModel extends RealmObject {

    private String translationJson;

    public TranslationRealmModel() {
    }

    public String getTranslationJson() {
        return translationJson;
    }

    public void setTranslationJson(String translationJson) {
        this.translationJson = translationJson;
    }
}
