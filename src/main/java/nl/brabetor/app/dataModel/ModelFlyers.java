package nl.brabetor.app.dataModel;

import java.util.List;

/**
 * A page of flyers, such as the related flyers of a store.
 */
public class ModelFlyers {

    /**
     * No constructor or setter fills it, so it is set only when a reply is read.
     */
    private List<ModelFlyer> items;

    /**
     * Null when the reply has no items key.
     */
    public List<ModelFlyer> getItems() {
        return items;
    }
}
