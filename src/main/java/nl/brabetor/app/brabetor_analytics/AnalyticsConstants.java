/*
 * Shared string constants for analytics: the first group are event names passed to Firebase
 * logEvent, and the second are keys used both in the caller's parameter map and in the logged
 * Bundle.
 */
package nl.brabetor.app.brabetor_analytics;

public interface AnalyticsConstants {

//    events
    String EVENT_CREATE_ACCOUNT = "create_account";
    String EVENT_LOGIN = "login";
    String EVENT_FOLDER_PAGE= "folder_page";
    String EVENT_FAVORITES_ADD = "favorites_add";
    String EVENT_SAVE= "save";
    String EVENT_OPEN_BRABETOR = "open_folder";
    String EVENT_SAVE_LOCATION = "location_changed";
    String EVENT_OPEN_CATEGORY = "open_category";

//    parameters
    String CATEGORY = "category";
    String FOLDER_NAME = "flyer_name";
    /**
     * This key is distinct from STORE_NAME below. The save and open-folder events use this one,
     * and the folder-page event uses STORE_NAME.
     */
    String STORE_NAMES = "store_name";
    String NAME_OF_THE_CITY  = "city_name";
    String USER_ID = "userId";
    String NAME = "name";
    String PAGE_NUMBER = "page_number";
    String STORE_NAME = "storeName";
    String WAY_OF_LOGIN_IN = "way_of_loging_in";

}
