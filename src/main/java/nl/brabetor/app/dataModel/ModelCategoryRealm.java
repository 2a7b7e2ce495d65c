/*
 * The Realm-stored form of a category, with the same six fields as the Parcelable category class.
 * It is held in ModelCategoryList's items list. No method in this file converts between the two
 * forms, so a new field must be added to both classes by hand.
 */
package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

public class ModelCategoryRealm extends RealmObject {

    private String _type;
    private int id;
    private String name;
    private String slug;
    private String icon_alias;
    private boolean spotlight;

    /**
     * Realm needs this public no-argument constructor; fields start as null, 0 and false.
     */
    public ModelCategoryRealm() {
    }

    /**
     * @param _type Type
     * @param id Category id
     * @param name Category name
     * @param slug Category slug
     * @param icon_alias Icon alias
     * @param spotlight Category spotlight
     */
    public ModelCategoryRealm(String _type, int id, String name,
                              String slug, String icon_alias, boolean spotlight) {
        // Fields are assigned directly, with no checks, so null strings are kept as null.
        this._type = _type;
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.icon_alias = icon_alias;
        this.spotlight = spotlight;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getIcon_alias() {
        return icon_alias;
    }

    public void setIcon_alias(String icon_alias) {
        this.icon_alias = icon_alias;
    }

    public boolean isSpotlight() {
        return spotlight;
    }

    public void setSpotlight(boolean spotlight) {
        this.spotlight = spotlight;
    }

    /**
     * Lists all six fields for logging; nested objects play no part.
     */
    @Override
    public String toString() {
        return "ModelCategoryRealm{" +
                "_type='" + _type + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", slug='" + slug + '\'' +
                ", icon_alias='" + icon_alias + '\'' +
                ", spotlight=" + spotlight +
                '}';
    }
}
