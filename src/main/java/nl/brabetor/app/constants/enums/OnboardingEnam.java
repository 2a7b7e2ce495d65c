/*
 * Keys for the onboarding text. Unlike most enums in this package, this one does not implement
 * BaseEnum, so it cannot be passed where a BaseEnum is expected.
 */
package nl.brabetor.app.constants.enums;

public enum OnboardingEnam {

    SKIP("overslaan"),
    TITLE("bij_jou"),
    ONBOARDING_MASSAGE("shop_nu_nog"),
    OK("locatie_instellen"),
    CANCEL("nu_niet_misschien"),
    OKAY("klaar"),
    ONBOARDING_FAVORITES_TITLE("favoriet winkels"),
    ONBOARDING_FAVORITES_MESSAGE("onboarding favorite massage");


    private String value;

    OnboardingEnam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
