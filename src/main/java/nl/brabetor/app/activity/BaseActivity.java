package nl.brabetor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.adapter.MainTabsFragmentAdapter;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.tabs.TabLayoutAbstractListener;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Parent of the app's screens: offline handling from NetworkAwareActivity, the screen as a context
 * field, and the bottom tab bar of screens opened from a main tab.
 */
public abstract class BaseActivity extends NetworkAwareActivity {

    /**
     * Key of the int extra naming the main tab a screen belongs to, as a position in
     * MainTabsFragmentAdapter.Tabs.
     */
    public static final String TAB_SELECTED_INDEX = "tab_index";

    /**
     * This screen; set first thing in onCreate.
     */
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything the parent's onCreate calls already finds context
        // set.
        context = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the layout's bottom TabLayout (id TabLayout) with the main tabs, titles from translate
     * (keys when null), and marks selectedIndex. Picking another tab goes back to the main screen
     * with that tab in TAB_SELECTED_INDEX and closes this screen. Does nothing when the layout has
     * no such bar; may be called again to refresh the titles.
     */
    protected void setupBottomToolbar(final Activity activity, int selectedIndex, TranslationResponseModel translate) {
        TabLayout tabLayout = activity.findViewById(R.id.TabLayout);
        if (tabLayout == null) {
            return;
        }
        // Dropping the old listener before rebuilding keeps the tab selection made below from
        // firing onTabSelected and leaving the screen. It also keeps listeners from piling up when
        // the method is called again.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        MainTabsFragmentAdapter.Tabs[] tabs = MainTabsFragmentAdapter.Tabs.values();
        // Tab positions follow the enum order, the same positions TAB_SELECTED_INDEX carries. An
        // index outside them marks no tab.
        for (int i = 0; i < tabs.length; i++) {
            tabLayout.addTab(tabLayout.newTab()
                    .setText(tabs[i].getPageTitle(translate))
                    .setIcon(tabs[i].getIconRes()), i == selectedIndex);
        }
        // Added only after all tabs exist, so only a user's pick navigates.
        tabLayout.addOnTabSelectedListener(new TabLayoutAbstractListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra(TAB_SELECTED_INDEX, tab.getPosition());
                // CLEAR_TOP with SINGLE_TOP reuses a main screen already in the back stack, which
                // receives this intent in onNewIntent instead of being started again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }
}
