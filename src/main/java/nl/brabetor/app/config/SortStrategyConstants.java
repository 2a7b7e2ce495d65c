package nl.brabetor.app.config;

/**
 * This class defines the identifiers to get specified sort strategy from/to intent.
 *
 */
public class SortStrategyConstants {

    /**
     * Alias for sort screen
     */
    public static final String ALIAS = "ALIAS";

    /**
     * Sort strategy
     */
    public static final String SORT_STRATEGY = "SORT_STRATEGY";

    /**
     * Define what type of sort activity will be launched.
     */
    public static final String SORT_ACTIVITY = "SORT_ACTIVITY";

    /**
     * Sort strategy name
     */
    public static final String SORT_STRATEGY_NAME = "SORT_STRATEGY_NAME";

    /**
     * Check if sort activity called from Discover Item activity
     */
    public static final String DISCOVER_ITEM_ACTIVITY = "DISCOVER_ITEM_ACTIVITY";

    /**
     * Check if the calling activity expects a result
     */
    public static final String RESULT_EXPECTING = "RESULT_EXPECTING_ACTIVITY";

    /**
     * Check if sort activity called from Store activity
     */
    public static final String IS_STORE_ACTIVITY = "IS_STORE_ACTIVITY";

    /**
     * Check if sort activity called from Favorites
     */
    public static final String FROM_FAVORITES = "FROM_FAVORITE";
}
