/*
 * Keys naming each piece of dialog text. Each constant stores the key given in its constructor,
 * and getValue returns that key for a translation lookup.
 */
package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Dialog window
 */

public enum DialogsEnum implements BaseEnum {

    ALLOW("allow"),
    DENY("deny"),
    MASSAGE("massage"),
    OPSLAAN("opslaan"),
    VERWIJDEREN("verwijderen"),
    JE_WIJZIGINGEN("je_wijzigingen"),
    GEEN_VERBINDING("geen_verbinding"),
    ER_KON_JEEN("er_kon_jeen"),
    OK("ok"),
    ANNULEER("annuleer"),
    ER_IS_JEEN("er_is_jeen"),
    OPENIEUW("openieuw"),
    POSITIVE("positive"),
    NEGATIVE("negative"),
    TITLE("title"),
    /**
     * MESSAGE and MASSAGE are separate constants with separate keys, "message" and "massage", so
     * each reaches a different entry.
     */
    MESSAGE("message");

    private String value;

    DialogsEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
