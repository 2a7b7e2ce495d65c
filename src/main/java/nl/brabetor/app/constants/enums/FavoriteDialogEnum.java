package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the remove favorite dialog
 */

public enum FavoriteDialogEnum implements BaseEnum {

    /**
     * Each constant's string is what getValue returns; the constant name is not part of it.
     */
    VERWIJDEREN_FAVORITE("verwijderen_favorite"),
    WEET_JE_ZEKER("weet_je_zeker"),
    ANNULEER("annuleer"),
    VERWIJDER("verwijder");

    private String value;

    FavoriteDialogEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
