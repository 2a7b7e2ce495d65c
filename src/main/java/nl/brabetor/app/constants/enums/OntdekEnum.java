package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Discover Menu Screen
 */

public enum OntdekEnum implements BaseEnum {

    /**
     * Keys for the discover menu sections; the value is the lookup string.
     */
    VOORJOU("voorjou"),
    CATEGORIEEN("categorieen"),
    WINKEL_AND_MORE("winkel_and_more");

    private String value;

    OntdekEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
