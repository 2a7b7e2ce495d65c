package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

/**
 * Realm-persisted form of a tag; its fields match ModelTag one for one.
 */
public class ModelTagRealm extends RealmObject {

    private String _type;
    private int id;
    private String name;

    /**
     * Realm needs a public no-argument constructor to build instances while reading.
     */
    public ModelTagRealm() {
    }

    /**
     * id carries no primary key mark, so Realm allows several rows with the same id.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
