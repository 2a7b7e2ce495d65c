package nl.brabetor.app.listener;

/**
 * Tells the host that a saved page was deleted, so it can update its counters.
 */
public interface FlayerCountListener {
    /**
     * Carries no page or count, only that a deletion happened.
     */
    void onDeletePagelistener();
}
