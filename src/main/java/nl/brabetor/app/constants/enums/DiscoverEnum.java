package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Discover screen
 */

public enum DiscoverEnum implements BaseEnum {

    /**
     * Unlike most keys, these values start with a capital letter; lookups may be case sensitive.
     */
    TOON_ALLE("Toon_alle"),
    NIEUW("Nieuw"),
    TRENDING("Trending"),
    TIP("Tip"),
    POPULAR("Popular");

    private String value;

    DiscoverEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
