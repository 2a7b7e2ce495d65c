/*
 * Realm-persisted record of one store, made of identifying fields, two boolean flags, a logo image
 * object and a list of categories. Each is exposed through a plain getter and setter with no
 * checks.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

import nl.brabetor.app.RealmUpgradeMigration;
import nl.brabetor.app.dataModel.ModelCategoryRealm;
import nl.brabetor.app.dataModel.ModelImageMediaRealm;

public class ModelStoreRealm extends RealmObject {
    private String _type;
    /**
     * Defaults to 0 until setId is called.
     */
    private int id;
    private String name;
    /**
     * spotlight, logo_tn and categories are package-private, unlike the other fields, so code in
     * this package can reach them without the accessors.
     */
    boolean spotlight;
    private boolean isFavorite;
    ModelImageMediaRealm logo_tn;


    /**
     * No constructor assigns categories, so on a new unmanaged instance getCategories returns null
     * until setCategories is called.
     */
    @RealmUpgradeMigration.MigratedList(listType = ModelCategoryRealm.class)
    RealmList<ModelCategoryRealm> categories;

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        // The setter is named setFavorite while the getter is isFavorite, and both act on the same
        // field.
        isFavorite = favorite;
    }

    public ModelImageMediaRealm getLogo_tn() {
        return logo_tn;
    }

    public void setLogo_tn(ModelImageMediaRealm logo_tn) {
        this.logo_tn = logo_tn;
    }

    public RealmList<ModelCategoryRealm> getCategories() {
        return categories;
    }

    public void setCategories(RealmList<ModelCategoryRealm> categories) {
        this.categories = categories;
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

    public boolean isSpotlight() {
        return spotlight;
    }

    public void setSpotlight(boolean spotlight) {
        this.spotlight = spotlight;
    }
}
