/*
 * Keys for the Settings screen text. Each constant stores its key, and getValue returns it for
 * translation lookups.
 */
package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Settings screen
 */

public enum SettingsEnum implements BaseEnum {

    NIET_INGELOGD("niet_ingelogd"),
    INSTELLINGEN("instellingen"),
    /**
     * This key string is the same as LocationEnum.MIJN_LOCATIE.
     */
    MIJN_LOCATIE("mijn_locatie"),
    /**
     * These two keys equal those in NotifAndMessagesEnum, and the next two equal those in
     * PrivacyEnum.
     */
    MELDINGEN_EN_BERICHTEN("meldingen_en_berichten"),
    PUSH_NOTIFICATIONS("push_meldingen"),
    ALGEMENE_VOORVAARDEN("algemene_voorvaarden"),
    PRIVACY_BELEID("privacy_beleid"),
    BEOORDEEL_ONZE_APP("beoordeel_onze_app"),
    APP_VERSIE("app_versie"),
    BEKIJK_EN("bekijk_en"),
    PROFIEL_COMPLEET("profiel_compleet"),
    INLOGGEN("inloggen"),
    /**
     * This key contains a space rather than an underscore.
     */
    SETTINGSFAQ("settings FAQ");

    private String value;

    SettingsEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
