package nl.brabetor.app.dataModel;

import java.util.List;

/**
 * A page of a store's locations.
 */
public class ModelLocationList {

    /**
     * No constructor or setter fills it, so it is set only when a reply is read.
     */
    private List<ModelLocation> items;

    /**
     * Null when the reply has no items key.
     */
    public List<ModelLocation> getItems() {
        return items;
    }
}
