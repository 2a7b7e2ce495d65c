package nl.brabetor.app.dataModel;

import java.util.List;

/**
 * A page of stores: the full count and the stores of this page.
 */
public class ModelStores {

    /**
     * Counts all stores, so it can be larger than the size of items on this page.
     */
    private int total;
    private List<ModelStore> items;

    public int getTotal() {
        return total;
    }

    /**
     * Null when the reply has no items key.
     */
    public List<ModelStore> getItems() {
        return items;
    }
}
