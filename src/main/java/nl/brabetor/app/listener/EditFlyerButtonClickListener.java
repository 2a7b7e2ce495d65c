package nl.brabetor.app.listener;

/**
 * Tells a saved pages list that the edit button switched edit mode on or off.
 */
public interface EditFlyerButtonClickListener {
    /**
     * True when edit mode was switched on, false when off.
     */
    void isClicked(boolean isEditable);
}
