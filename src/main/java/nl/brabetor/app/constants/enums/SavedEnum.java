/*
 * Keys for the saved-pages screen text. Each constant keeps its key, and getValue returns it for
 * translation lookups.
 */
package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Bookmark screen
 */

public enum SavedEnum implements BaseEnum {

    BEWAARD("bewaard"),
    WIJZIG("wijzig"),
    GEREED("gereed"),
    PAGINAS("paginas"),
    AANBIEDINGEN("aanbiedingen"),
    BEWAARD_PAGINAS("bewaard_paginas"),
    ALS_JE_EEN("als_je_een"),
    ALS_JE_DRUKKEN("als_je_drukken"),
    INLOGGEN("inloggen"),
    PAGINA("pagina"),
    JE_HEBT_NOG("je_hebt_nog"),
    JE_HEBT_GEEN("je_hebt_geen"),
    /**
     * This key starts with a capital letter, unlike the others, so any case-sensitive lookup must
     * use it exactly as written.
     */
    BOOKMARK_GUEST_USER("Anonieme_gebruiker");

    private String value;

    SavedEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
