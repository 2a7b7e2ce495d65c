/*
 * Keys for the login screen text. Each constant stores its key, and getValue returns that key for
 * translation lookups.
 */
package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Profile login activity
 */

public enum LoginEnum implements BaseEnum {

    INLOGGEN("inloggen"),
    WELKOM_BIJ("welkom_bij"),
    WIL_JE("wil_je"),
    ALTIJD_ALS("altijd_als"),
    EXCLUSIVE_DEALS("exclusive_deals"),
    BEWAAR_FOLDERS("bewaar_folders"),
    MET_FACEBOOK("met_facebook"),
    ACCOUNT_AANMAKEN("account_aanmaken"),
    DOOR_TE("door_te"),
    /**
     * Its key is the same string, "e_mail_address", that RegistrationEnum.E_MAIL_ADDRESS uses.
     */
    E_MAIL_ADDRESS("e_mail_address"),
    WACHTWOORD("wachtwoord"),
    WACHTWOORD_VERGETEN("wachtwoord_vergeten"),
    LOGIN("login"),
    /**
     * TOON and VERBERG have the same key strings as the constants of the same names in
     * RegistrationEnum.
     */
    TOON("toon"),
    VERBERG("verberg"),
    ONGELDIGE_INVOER("ongeldige_invoer"),
    OK("ok"),
    JE_E_MAIL("je_e_mail"),
    VOER_JE("voer_je"),
    VERSTUUR("verstuur"),
    ER_IS_EEN("er_is_een"),
    KLAAR("klaar"),
    OVERSLAAN("overslaan");

    private String value;

    LoginEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
