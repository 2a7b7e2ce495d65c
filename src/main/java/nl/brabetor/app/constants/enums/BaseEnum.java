package nl.brabetor.app.constants.enums;

/**
 * This interface defines name identifier for screen values
 */

public interface BaseEnum {
    /**
     * Returns the key string used to look up a translated text for this constant.
     */
    String getValue();
}
