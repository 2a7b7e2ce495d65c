package nl.brabetor.app.dataModel;

/**
 * A tag of a flyer.
 */
public class ModelTag {

    private String _type;
    /**
     * An id missing from the reply stays at the int default, 0.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
