/*
 * Keys for location-related text. getValue returns each constant's key, and translation reads the
 * map on the translation model for the one constant it supports.
 */
package nl.brabetor.app.constants.enums;

import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Enams defines id's for translation locations
 */

public enum LocationEnum implements BaseEnum {

    LOCATIE("locatie"),
    LOCATIES("locaties"),
    MIJN_LOCATIE("mijn_locatie"),
    AFSTAND_TOT("afstand_tot"),
    DETECTEREN("detecteren"),
    POPULAIR_STEDEN("populair_steden"),
    BEWAAR("bewaar"),
    KM("km"),
    SELECTEER("selecteer"),
    LOCATION_HEADER("store_loc_header"),
    IN_WELKE("in_welke");

    private String value;

    LocationEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Only LOCATION_HEADER is resolved. Every other constant returns an empty string. For the
     * header, the model and its map must not be null.
     */
    public static String translation(TranslationResponseModel model, LocationEnum le) {

        if (le == LocationEnum.LOCATION_HEADER) {
            String sourseString = model.getMap().getStoreLocationsHeaderAddition();
            if (sourseString != null) {
                // Converts the "%@" placeholders to Java format specifiers
                return sourseString.replaceAll("%@", "%s");
            } else {
                // A missing header text becomes an empty string rather than null, so callers can
                // format the result without a null check.
                return "";
            }
        } else {
            return "";
        }

    }
}
