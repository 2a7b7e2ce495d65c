/*
 * Keys for the user profile screen text. Each constant stores its key, and getValue returns it for
 * translation lookups.
 */
package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the User registration activity
 */

public enum UserEnum implements BaseEnum {

    /**
     * The key has an underscore, "email_profile", although the constant name has none.
     */
    EMAILPROFILE("email_profile"),
    FACEBOOK_PROFILE("facebook_profile"),
    VOORNAME("voorname"),
    ACHTERNAAM("achternaam"),
    GESLACHT("geslacht"),
    POSTCODE("postcode"),
    STRAATNUMMER("straatnummer"),
    TOEVOEGING("toevoeging"),
    GEBOORTEDATUM("geboortedatum"),
    UITLOGGEN("uitloggen"),
    WIJZIG("wijzig"),
    OPSLAAN("opslaan"),
    INSTELLINGEN("instellingen"),
    ANULLEER("anulleer"),
    KLAAR("klaar"),
    /**
     * The keys here are "male" and "female", not the constant names, so matching by key must use
     * these strings.
     */
    MAN("male"),
    WOMAN("female"),
    UNKNOWN("unknown");

    private String value;

    UserEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
