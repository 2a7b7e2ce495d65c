package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Frequently Asked Questions screen
 */

public enum FaqEnum implements BaseEnum {

    /**
     * This key contains spaces, not underscores, so it must be matched exactly as written.
     */
    FAQ_NAVIGATION_TITLE("faq navigation title");

    private String value;

    FaqEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
