package nl.brabetor.app.listener;

/**
 * Lets a host activity pass its activity result on to the fragment it shows.
 */
public interface ActivityResultListener {
    /**
     * Carries no request code or data, only that a result arrived.
     */
    void onActivityResultListenerInFragment();
}
