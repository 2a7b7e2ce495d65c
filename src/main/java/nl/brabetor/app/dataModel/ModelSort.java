package nl.brabetor.app.dataModel;

/**
 * A sort strategy: the alias sent to the server and the name shown to the user.
 */
public class ModelSort {

    /**
     * The alias goes to the server; changing the name alters only what is shown.
     */
    private String alias;
    private String name;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
