package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Notification and Messages screen
 */

public enum NotifAndMessagesEnum implements BaseEnum {

    /**
     * These keys are also used by SettingsEnum, so both resolve to the same text.
     */
    NOTIF_AND_MESSAGES_NAVIGATION_TITLE("meldingen_en_berichten"),
    PUSH_NOTIFICATIONS("push_meldingen");

    private String value;

    NotifAndMessagesEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
