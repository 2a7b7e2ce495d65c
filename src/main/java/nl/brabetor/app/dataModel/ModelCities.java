/*
 * A Realm-stored page of cities: a type label, paging numbers (total, offset, page_size) and the
 * city items. The items field carries an annotation that RealmUpgradeMigration reads to learn the
 * list's element type.
 */
package nl.brabetor.app.dataModel;

import io.realm.RealmList;
import io.realm.RealmObject;

import nl.brabetor.app.RealmUpgradeMigration;

public class ModelCities extends RealmObject {

    private String _type;
    /**
     * Plain counters, never checked against each other or against the size of items.
     */
    private int total, offset, page_size;
    /**
     * The annotation names ModelCity as the element type for RealmUpgradeMigration.
     */
    @RealmUpgradeMigration.MigratedList(listType = ModelCity.class) private RealmList<ModelCity> items;

    /**
     * Starting value for total before any page data is set.
     */
    public ModelCities() {
        // Initial total count
        total = 2453;
    }

    public ModelCities(String _type, int total, int offset, int page_size, RealmList<ModelCity> items) {
        this.total = 2453;
        this._type = _type;
        // The total passed in replaces the starting value written just above it.
        this.total = total;
        this.offset = offset;
        this.page_size = page_size;
        this.items = items;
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

    public RealmList<ModelCity> getItems() {
        return items;
    }

    public void setItems(RealmList<ModelCity> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "ModelCities{" +
                "_type='" + _type + '\'' +
                ", total=" + total +
                ", offset=" + offset +
                ", page_size=" + page_size +
                ", items=" + items +
                '}';
    }
}
