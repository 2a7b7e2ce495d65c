package nl.brabetor.app.constants.enums;

/**
 * This enum defines the identifiers for translation the content of the Registration Dialog window
 */

public enum RegisterDialogEnum implements BaseEnum {

    /**
     * Keys for the registration dialog; LOGIN repeats a key used by LoginEnum.
     */
    DIT_E_MAIL("dit_e_mail"),
    DIT_E_MAIL_ADRES("dit_e_mail_adres"),
    VERGETEN("vergeten"),
    LOGIN("login");


    private String value;

    RegisterDialogEnum(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
