package nl.brabetor.app.dataModel;

import java.util.List;

/**
 * The user's saved flyer pages.
 */
public class ModelListPages {

    /**
     * No constructor or setter fills it, so it is set only when a reply is read.
     */
    private List<ModelPage> items;

    /**
     * Null when the reply has no items key.
     */
    public List<ModelPage> getItems() {
        return items;
    }
}
