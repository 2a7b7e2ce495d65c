/*
 * Keys for the Favorites screen text. Each constant keeps the key passed to its constructor, and
 * getValue hands that key to translation lookups.
 */
package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Favorites screen
 */

public enum FavoriteEnum implements BaseEnum {

    FAVORIETEN("favorieten"),
    VOEG_TOE("voeg_toe"),
    WIJZIG("wijzig"),
    /**
     * Lookups use the key string exactly as written, and here it is spelled differently from the
     * constant name.
     */
    GEREED("geered"),
    ER_ZIJN_NOG("er_zijn_nog"),
    MAAK_EEN("maak_EEN"),
    POPULAIR("populair"),
    VERVIJDEREN("vervijderen"),
    ANNULEER("annuleer"),
    VERVIJDEREN_FAVORIET("vervijderen_favoriet"),
    AANBEVOLEN_WINKELS("aanbevolen_winkels"),
    WEET_JE_ZEKER("weet_je_zeker"),
    TOEVOEGEN("toevoegen"),
    /**
     * The key ends in "massage" although the constant name ends in MESSAGE, so a lookup matches
     * only the key spelling shown.
     */
    ADD_FAVORITE_VIEW_MESSAGE("add_favorite_view_massage"),
    ADD_FAVORITE_VIEw_TITLE("add_favorite_view_title"),
    ADD_FAVORITE_VIEW_BUTTON("add_favorite_view_button");

    private String value;

    FavoriteEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
