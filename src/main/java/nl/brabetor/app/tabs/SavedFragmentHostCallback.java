/*
 * Host callbacks for a saved fragment: update the top bar title and delete a page.
 */
package nl.brabetor.app.tabs;

/**
 * Saved Fragment callbacks.
 */

public interface SavedFragmentHostCallback extends ChildFragmentAttachListener {

    void updateTopTabBar(String headerTitle);

    void onDeletePage();
}
