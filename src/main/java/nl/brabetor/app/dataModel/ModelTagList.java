/*
 * Stores a typed, counted list of ModelTagRealm items as a Realm database object. The public
 * getters and setters delegate to realmGet$ and realmSet$ accessors. A managed proxy subclass can
 * override those accessors and redirect reads and writes to the database. total is stored on its
 * own and is not derived from the size of items.
 */
package nl.brabetor.app.dataModel;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.nl_brabetor_app_dataModel_ModelTagListRealmProxyInterface;

import java.util.List;

import nl.brabetor.app.RealmUpgradeMigration;

public class ModelTagList extends RealmObject implements nl_brabetor_app_dataModel_ModelTagListRealmProxyInterface {
    String type;
    int total;
    /**
     * The RealmUpgradeMigration.MigratedList annotation records ModelTagRealm as this list's
     * element type, for the migration code to read.
     */
    @RealmUpgradeMigration.MigratedList(listType = ModelTagRealm.class)
    RealmList<ModelTagRealm> items;

    /**
     * A managed proxy gets its object context before any of its accessors are used.
     */
    public ModelTagList() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Injects the context first, then sets all three values through the accessors, so a managed
     * instance writes them to its own storage.
     */
    public ModelTagList(String type, int total, RealmList<ModelTagRealm> items) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$type(type);
        realmSet$total(total);
        realmSet$items(items);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public int getTotal() {
        return realmGet$total();
    }

    public void setTotal(int total) {
        realmSet$total(total);
    }

    /**
     * Returns the RealmList typed as List. Callers who need RealmList methods must cast, while
     * setItems still requires a RealmList.
     */
    public List<ModelTagRealm> getItems() {
        return realmGet$items();
    }

    public void setItems(RealmList<ModelTagRealm> items) {
        realmSet$items(items);
    }

    @Override
    public String toString() {
        return "ModelTagList{" +
                "type='" + realmGet$type() + '\'' +
                ", total=" + realmGet$total() +
                ", items=" + realmGet$items().toString() +
                '}';
    }

    @Override
    public RealmList realmGet$items() {
        return items;
    }

    @Override
    public int realmGet$total() {
        return total;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$items(RealmList items) {
        this.items = items;
    }

    @Override
    public void realmSet$total(int total) {
        this.total = total;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
