/*
 * Keys for the registration screen text. Each constant stores its key, and getValue returns it for
 * translation lookups.
 */
package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Registration activity
 */

public enum RegistrationEnum implements BaseEnum {

    HOE_HEET("hoe_heet"),
    VOORNAAM("voornaam"),
    ACHTERNAAM("achternaam"),
    VOLGENDE("volgende"),
    EN_JE_E_MAIL("en_je_e_mail"),
    /**
     * It shares the key "e_mail_address" with LoginEnum.E_MAIL_ADDRESS.
     */
    E_MAIL_ADDRESS("e_mail_address"),
    IK_ONTVANG("ik_ontvang"),
    CREEER_EEN("creeer_een"),
    JE_WACHTWOORD("je_wachtwoord"),
    WACHTWOORD("wachtwoord"),
    TOON("toon"),
    VERBERG("verberg"),
    GEFELICITEERD("gefeliciteerd"),
    ER_IS_EEN_MAIL("er_is_een_mail"),
    BEVESTIG("bevestig"),
    GA_DOOR("ga_door"),
    STUUR_OPNIEUW("stuur_opnieuw");

    private String value;

    RegistrationEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
