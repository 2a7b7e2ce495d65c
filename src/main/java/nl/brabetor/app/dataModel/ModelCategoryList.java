/*
 * A Realm-stored wrapper around a list of stored categories, together with a type label and a
 * total count. The total is kept as its own field and is never checked against the list's size.
 */
package nl.brabetor.app.dataModel;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ModelCategoryList extends RealmObject {

    private String type;
    private int total;
    private RealmList<ModelCategoryRealm> items;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public ModelCategoryList() {}

    /**
     * @param type Type
     * @param total Total categories
     * @param items Category list
     */
    public ModelCategoryList(String type, int total, RealmList<ModelCategoryRealm> items) {
        this.type = type;
        this.total = total;
        // Keeps the passed list itself, so later changes made through that reference show up in
        // this object.
        this.items = items;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public RealmList<ModelCategoryRealm> getItems() {
        return items;
    }

    public void setItems(RealmList<ModelCategoryRealm> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "ModelCategoryList{" +
                "type='" + type + '\'' +
                ", total=" + total +
                ", items=" + items +
                '}';
    }
}
