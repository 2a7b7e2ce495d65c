package nl.brabetor.app.config;

/**
 * This class defines the configuration for application
 *
 */
public class Config {

    /**
     * Limit of the items for discover screen.
     */
    public static int DISCOVER_LIMIT = 25;

    /**
     * Update data period
     */
    public static int UPDATE_DATA_PERIOD = 3;

}
