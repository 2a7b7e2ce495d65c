/*
 * Keys for the Store screen text. getValue returns each constant's key, and translation maps two
 * of the constants to getters on the translation model's map.
 */
package nl.brabetor.app.constants.enums;

import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * This enum defines the identifiers for translation the content of the Store activity
 */

public enum StoresEnum implements BaseEnum {

    WINKELS("winkels"),
    FAVORIET("favoriet"),
    FOLDERS("folders"),
    NAAR_DE_WEBSITE("naar_de_website"),
    OVER("over"),
    LOCATIES("locaties"),
    NO_CONTENT("no_content"),
    RELATED_FOLDERS("related_folders"),
    /**
     * HEADER_INFORMATION and INFORMATION share the key "information", so getValue cannot tell them
     * apart. Only translation handles them differently.
     */
    HEADER_INFORMATION("information"),
    INFORMATION("information");

    private String value;

    StoresEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Only RELATED_FOLDERS and HEADER_INFORMATION get text from the map getters. Every other
     * constant, including INFORMATION, returns an empty string. Those two cases need a non-null
     * model and map.
     */
    public static String translation(TranslationResponseModel model, StoresEnum se) {

        String stringResult = "";

        switch (se) {
            case RELATED_FOLDERS:
                stringResult = model.getMap().getSTOREPAGERELATEDFOLDERS();
                break;
            case HEADER_INFORMATION:
                stringResult = model.getMap().getSTOREPAGEINFORMATION();
                break;

        }
        return stringResult;
    }
}
