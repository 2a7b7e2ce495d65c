/*
 * Realm object holding a type tag, three integer counters and a list of ModelStoreRealm items. The
 * constructor starts items as an empty list, while every other field keeps its Java default, null
 * or 0, until it is set.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

import nl.brabetor.app.RealmUpgradeMigration;

public class ModelStoresRealm extends RealmObject {

    private String _type;
    private int total;
    private int offset;
    private int page_size;
    @RealmUpgradeMigration.MigratedList(listType = ModelStoreRealm.class)
    private RealmList<ModelStoreRealm> items;

    public ModelStoresRealm() {
        setItems(new RealmList<>());
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public RealmList<ModelStoreRealm> getItems() {
        return items;
    }

    /**
     * Replaces the list rather than appending to it, unlike ModelStoresGroupRealmList.setItems, so
     * earlier items are dropped.
     */
    public void setItems(RealmList<ModelStoreRealm> items) {
        this.items = items;
    }
}
