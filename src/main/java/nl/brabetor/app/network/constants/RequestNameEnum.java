/*
 * Each constant carries a fixed string that getValue returns. In a constant's name, a double
 * underscore between the manager and the method becomes a dot in the value, and single underscores
 * stay as they are. For example, FLYER_REQUEST_MANAGER__GET_FLYER gives
 * flyer_request_manager.get_flyer. Because ordinal() follows the order of declaration, adding a
 * constant in the middle shifts the ordinals of every constant after it, while the string values
 * stay the same.
 */
package nl.brabetor.app.network.constants;

/**
 * Names of the requests a screen can send again after the offline dialog; NetworkModel keeps the
 * value and NetworkRequestViewModel hands it back to the screen that observes it.
 */
public enum RequestNameEnum {

    /**
     * The authentication requests: anonymous tokens, password login and the login via Facebook.
     */
    AUTH_REQUEST_MANAGER__GET_ANONYMOUS_TOKENS("auth_request_manager.get_anonymous_tokens"),
    AUTH_REQUEST_MANAGER__LOGIN("auth_request_manager.login"),
    AUTH_REQUEST_MANAGER__LOGIN_VIA_FACEBOOK("auth_request_manager.login_via_facebook"),
    CAPABILITIES_REQUEST_MANAGER__GET_FLYER_SORTING_STRATEGIES("capabilities_request_manager.get_flyer_sorting_strategies"),
    CITIES_REQUEST_MANAGER__GET_CITY_SEARCH_RESULTS("cities_request_manager.get_city_search_results"),
    CITIES_REQUEST_MANAGER__GET_POPULAR_LOCATIONS("cities_request_manager.get_popular_locations"),
    /**
     * This name has only single underscores, so its value has no dot:
     * content_request_manager_f_a_q.
     */
    CONTENT_REQUEST_MANAGER_F_A_Q("content_request_manager_f_a_q"),
    DISCOVER_VIEW_REQUEST_MANAGER__GET_EXPANDED_CATEGORIES("discover_view_request_manager.get_expanded_categories"),
    DISCOVER_VIEW_REQUEST_MANAGER__GET_FEED_DATA("discover_view_request_manager.get_feed_data"),
    DISCOVER_VIEW_REQUEST_MANAGER__GET_VIEW_DATA("discover_view_request_manager.get_view_data"),
    FLYER_REQUEST_MANAGER__GET_FLYER("flyer_request_manager.get_flyer"),
    /**
     * Same as the FAQ entry: the two privacy values keep underscores and have no dot.
     */
    PRIVACY_REQUEST_MANAGER_GET_CONDITIONS("privacy_request_manager_get_conditions"),
    PRIVACY_REQUEST_MANAGER_GET_PRIVACY("privacy_request_manager_get_privacy"),
    /**
     * The one push notification request, which deletes a notification.
     */
    PUSH_NOTIF_REQUEST__DELETE_NOTIF("push_notif_request.delete_notif"),
    SEARCH_REQUEST_MANAGER__GET_SEARCH_RESULT("search_request_manager.get_search_result"),
    SEARCH_REQUEST_MANAGER__GET_SEARCH_SUGGESTIONS("search_request_manager.get_search_suggestions"),
    STORE_REQUEST_MANAGER__GET_ALL_STORES("store_request_manager.get_all_stores"),
    STORE_REQUEST_MANAGER__GET_LOCATIONS_ALPHABET("store_request_manager.get_locations_alphabet"),
    STORE_REQUEST_MANAGER__GET_POPULAR_STORES("store_request_manager.get_popular_stores"),
    STORE_REQUEST_MANAGER__GET_RELATED_FLYERS("store_request_manager.get_related_flyers"),
    STORE_REQUEST_MANAGER__GET_STORE("store_request_manager.get_store"),
    STORE_REQUEST_MANAGER__GET_STORE_LOCATIONS("store_request_manager.get_store_locations"),
    USER_BOOKMARKS_REQUEST__ADD_SAVED_FLYER_PAGE("user_bookmarks_request.add_saved_flyer_page"),
    USER_BOOKMARKS_REQUEST__ADD_STORES_TO_FAVORITES("user_bookmarks_request.add_stores_to_favorites"),
    USER_BOOKMARKS_REQUEST__DELETE_SAVED_FLYER_PAGE("user_bookmarks_request.delete_saved_flyer_page"),
    USER_BOOKMARKS_REQUEST__DELETE_SAVED_FLYER_PAGES("user_bookmarks_request.delete_saved_flyer_pages"),
    USER_BOOKMARKS_REQUEST__DELETE_STORES_FROM_FAVORITES("user_bookmarks_request.delete_stores_from_favorites"),
    USER_BOOKMARKS_REQUEST__GET_FAVORITE_STORES("user_bookmarks_request.get_favorite_stores"),
    USER_BOOKMARKS_REQUEST__GET_SAVED_FLYER_PAGES("user_bookmarks_request.get_saved_flyer_pages"),
    USER_BOOKMARKS_REQUEST__HAS_FAVORITE_STORES("user_bookmarks_request.has_favorite_stores"),
    USER_REQUEST_MANAGER__GET_PROFILE("user_request_manager.get_profile"),
    USER_REQUEST_MANAGER__REGISTER("user_request_manager.register"),
    /**
     * The value keeps the profiler spelling of the name, so it matches the constant's name.
     */
    USER_REQUEST_MANAGER__UPDATE_PROFILER("user_request_manager.update_profiler");

    /**
     * The string form of the request name, set once by the constructor.
     */
    private final String value;

    RequestNameEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
