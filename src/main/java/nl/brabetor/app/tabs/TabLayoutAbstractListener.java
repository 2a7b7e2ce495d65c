package nl.brabetor.app.tabs;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener with empty defaults, so callers override only the events they need.
 */
public abstract class TabLayoutAbstractListener implements TabLayout.OnTabSelectedListener {

    /**
     * Each default does nothing, so any event a subclass does not override is ignored.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
