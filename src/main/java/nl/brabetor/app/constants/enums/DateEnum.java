/*
 * Keys for the date-validity phrases. Each constant's getValue returns its key, and translation
 * turns a constant into display text by calling the matching getter on the translation model's
 * map.
 */
package nl.brabetor.app.constants.enums;

import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Enams defines id's for translation date
 */

public enum DateEnum implements BaseEnum {

    DATE_VALID("geldig_van"),
    STILL_VALID_WEEK("nog_1_week"),
    VALID_FROM_TOMMOROW("vanaf_morgen"),
    VALID_IN_DAYS("over_dagen"),
    VALID_IN_HOURS("over_uur"),
    VALID_IN_1_WEEK("over_1_week"),
    STILL_VALID_DAYS("nog_dagen"),
    STILL_VALID_OURS("nog_uur"),
    VALID_TILL_TOMMOROW("geldig_morgen"),
    T_M("t/m"),
    _T_M(".t/m");

    private String value;

    DateEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Picks the map getter for id in a switch and returns what that getter gives, which may be
     * null. A null id throws NullPointerException at the switch, and so does a null model or a
     * null map.
     */
    public static String translation(DateEnum id,TranslationResponseModel model) {

        // Every constant has its own case, so this empty start value is always overwritten before
        // the return.
        String stringResult = "";

        switch (id) {

            case DATE_VALID:
                stringResult = model.getMap().getDATEVALID();
                break;
            case VALID_TILL_TOMMOROW:
                stringResult = model.getMap().getDATEVALIDUNTILTOMORROW();
                break;
            case STILL_VALID_OURS:
                stringResult = model.getMap().getDATEVALIDSTILLHOUR();
                break;
            case STILL_VALID_DAYS:
                stringResult = model.getMap().getDATEVALIDSTILLDAYS();
                break;
            case STILL_VALID_WEEK:
                stringResult = model.getMap().getDATESTILLVALIDWEEK();
                break;
            case VALID_IN_HOURS:
                stringResult = model.getMap().getDATEVALIDINHOUR();
                break;
            case VALID_IN_DAYS:
                stringResult = model.getMap().getDATEVALIDINDAYS();
                break;
            case VALID_IN_1_WEEK:
                stringResult = model.getMap().getDATEVALIDINWEEK();
                break;
            case VALID_FROM_TOMMOROW:
                stringResult = model.getMap().getDATEVALIDFROMTOMORROW();
                break;
            case T_M:
                stringResult = model.getMap().getDATE_TILL();
                break;
            // _T_M reads the same getter as T_M, so the two constants give identical text even
            // though their keys differ.
            case _T_M:
                stringResult = model.getMap().getDATE_TILL();
                break;
        }

        return stringResult;
    }
}
