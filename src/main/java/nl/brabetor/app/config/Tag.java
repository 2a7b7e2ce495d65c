/*
 * String keys shared between screens, passed through intents or saved settings, plus the letter
 * index used for alphabetical sections. Every field is public static, and only STORE_NAME and
 * PREFS_FILE are final, so any code can reassign the rest at runtime and change the key for all
 * readers.
 */
package nl.brabetor.app.config;

/**
 * This class defines variable tag for application
 */

public class Tag {

    public static String USER_REGISTRATION_FORM = "USER_REGISTRATION_FORM";

    public static String DISCOVER_ALIAS = "DISCOVER_ALIAS";
    public static String DISCOVER_NAME = "DISCOVER_NAME";

    /**
     * Holds 27 entries: "#" at index 0, then "A" to "Z" at indexes 1 to 26. The array itself can
     * be changed in place by any caller.
     */
    public static String[] alphabet = {"#", "A","B", "C", "D", "E","F", "G", "H","I", "J", "K","L", "M", "N","O", "P", "Q","R", "S", "T","U", "V", "W","X", "Y", "Z"};
    public static String FLYER_ID = "FLYER_ID";
    public static String FROM_MAIN_TAB = "from_main";
    public static String FLYER_NAME = "FLYER_NAME";
    public static String FLYER_DATE_FOR_VIEW = "FLYER_DATE_FOR_VIEW";
    /**
     * The key string lacks the FLYER_ prefix that the field name has, so readers and writers must
     * both use this field rather than a literal built from its name.
     */
    public static String FLYER_NUMBER_PAGE = "NUMBER_PAGE";
    public static String STORE_ID = "STORE_ID";
    public static final String STORE_NAME = "STORE_NAME";
    public static String STORE_LOCATIONS_COUNT = "STORE_LOCATIONS_COUNT";
    /**
     * The key is the camel-case "isPageSaved", unlike most neighbouring keys, which repeat the
     * field name.
     */
    public static String PAGE_SAVE = "isPageSaved";

    public static String STORE_SORT_STRATEGY = "STORE_SORT_STRATEGY";
    public static String FLYERS_SORT_STRATEGY = "FLYERS_SORT_STRATEGY";
    public static String FLYERS_2_SORT_STRATEGY = "FLYERS_2_SORT_STRATEGY";
    public static String SEARCH_RESULT_SORT_STRATEGY = "SEARCH_RESULT_SORT_STRATEGY";

    public static String STORE_SORT_STRATEGY_NAME = "STORE_SORT_STRATEGY_NAME";
    public static String FLYERS_SORT_STRATEGY_NAME = "FLYERS_SORT_STRATEGY_NAME";
    public static String FLYERS_2_SORT_STRATEGY_NAME = "FLYERS_2_SORT_STRATEGY_NAME";
    public static String SEARCH_RESULT_SORT_STRATEGY_NAME = "SEARCH_RESULT_SORT_STRATEGY_NAME";

    /**
     * These search type values are lowercase words, unlike the upper-case intent keys above them.
     */
    public static String SEARCH_TYPE_ALL = "all";
    public static String SEARCH_TYPE_STORE = "store";
    public static String SEARCH_TYPE_FLYER = "flyer";

    public static String FacebookID = "FacebookID";

    public static String VISIBLE_CHECK = "VISIBLE_CHECK";

    public static final String PREFS_FILE = "xyz.binomial.brabetor";
}
