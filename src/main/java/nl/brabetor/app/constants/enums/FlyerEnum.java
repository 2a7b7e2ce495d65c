/*
 * Keys for the Flyer screen text. Each constant stores its key, and getValue returns it for
 * translation lookups.
 */
package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Flyer activity
 */

public enum FlyerEnum implements BaseEnum {

    /**
     * SAVE uses the key "bewaar", while BEWAARD below uses "bewaard", so the two reach different
     * entries.
     */
    SAVE("bewaar"),
    BEWAARD("bewaard"),
    OVERZICHT("overzicht"),
    WEBSITE("website"),
    PAGINA("pagina"),
    VAN("van"),
    DEZE_WINKELS("deze_winkels"),
    ALS_FAVORIET("als_favoriet"),
    VERVIJDER_favoriet("vervijder_favoriet"),
    VERVIJDER_WINKERLS("vervijder_winkerls"),
    PAGINAS("paginas"),
    VOEG_DE("voeg_de"),
    OOK_INTERESANT("ook_interesant"),
    BEWAAR_ALS_FAVORIET("Bewaar_als_favoriet"),
    OPEN_IN_BROWSER("open_in_browser");

    private String value;

    FlyerEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
