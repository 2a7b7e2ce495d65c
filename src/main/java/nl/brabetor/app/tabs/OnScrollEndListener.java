/*
 * Callback for a list scrolled to its end, given its item count.
 */
package nl.brabetor.app.tabs;

/**
 * ScrollEndListener.
 */

public interface OnScrollEndListener {

    void onEndReached(int itemCount);
}
