package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Privacy screen
 */

public enum PrivacyEnum implements BaseEnum {

    /**
     * Same keys as the matching SettingsEnum entries, so both show the same text.
     */
    ALGEMENE_VOORVAARDEN("algemene_voorvaarden"),
    PRIVACY_BELEID("privacy_beleid");

    private String value;

    PrivacyEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
