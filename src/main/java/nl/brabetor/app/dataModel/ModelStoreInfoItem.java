package nl.brabetor.app.dataModel;

/**
 * One row of the store info list (locations, website, about): its id, title and description.
 */
public class ModelStoreInfoItem {

    private int id;
    private String title;
    private String description;

    /**
     * Values are stored as given; a null title or description passes straight through.
     */
    public ModelStoreInfoItem(int id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
