package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Search screen
 */

public enum SearchEnum implements BaseEnum {

    /**
     * Keys for search result headings and filters.
     */
    RESULTATEN("resultaten"),
    ALLES("alles"),
    FOLDERS("folders"),
    WINKELS("winkels"),
    ZOEK_PLAATS("zoek_plaats");

    private String value;

    SearchEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
