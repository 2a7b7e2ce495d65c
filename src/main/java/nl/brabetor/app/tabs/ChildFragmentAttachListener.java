package nl.brabetor.app.tabs;

import androidx.fragment.app.Fragment;

/**
 * Callback for listening in on a fragment being added as a child fragment
 */
public interface ChildFragmentAttachListener {

  /**
   * Called with the fragment that was just added as a child, so the listener can act on it right
   * away.
   */
  void onChildFragmentAttached(Fragment fragment);
}
