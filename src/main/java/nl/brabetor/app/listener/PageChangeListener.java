package nl.brabetor.app.listener;

/**
 * Page events between the saved pages screen and its list.
 */
public interface PageChangeListener {

    /**
     * The list position of the page that is now selected.
     */
    void onPageSelected(int position);

    /**
     * Receives the label to show on the host's button, e.g. the "done" text in edit mode.
     */
    void onPageStart(String state);
}
