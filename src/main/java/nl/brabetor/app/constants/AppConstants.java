/*
 * Shared preference keys and the API base address. BASE_URL is read once, when the interface is
 * first initialised, from the api.base.url system property, with a built-in address as the
 * fallback.
 */
package nl.brabetor.app.constants;

/**
 * This interface defines application's constants
 */

public interface AppConstants {

    String BASE_URL = System.getProperty("api.base.url", "https://api.brochure-app.example/app.php/api/");

    String PUSH_ID_KEY = "push_id_key";
    String ONE_SIGNAL_PLAYER_ID_KEY = "one_signal_player_id_key";
    String DEVICE_TYPE_KEY = "device_type_key";
    String SAVE_DATA = "save_data_calendar";
    String DISCOVER_TYPE = "discover";

}
