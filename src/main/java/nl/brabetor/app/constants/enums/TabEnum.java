package nl.brabetor.app.constants.enums;

/**
 * This enum defines the names for each Tabs. Those names used to obtain translation.
 */
public enum TabEnum implements BaseEnum {
    ONTDEK("ontdek"),
    WINKELS("winkels"),
    /**
     * The key is "facorieten", not "favorieten"; lookups use the value exactly as written.
     */
    FAVORIETEN("facorieten"),
    BEWAARD("bewaard"),
    INSTELLINGEN("instelingen");
    String value;

    @Override
    public String getValue() {
        return value;
    }

    TabEnum(String value) {
        this.value = value;
    }
}
