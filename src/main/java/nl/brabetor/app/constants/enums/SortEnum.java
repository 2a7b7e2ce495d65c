package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Sort activity
 */

public enum SortEnum implements BaseEnum {

    /**
     * The only key for the sort screen.
     */
    SORTEER("sorteer");

    private String value;

    SortEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
