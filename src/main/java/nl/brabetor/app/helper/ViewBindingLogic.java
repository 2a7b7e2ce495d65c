/*
 * Static helpers for common view setup: filling a placeholder stub with a title and description,
 * picking the location icon from the saved location mode, and linking a TabLayout to a ViewPager
 * or to FragmentAdapterView so each tab shows the icon the adapter gives for its position. In both
 * tab paths the adapter is attached and the tabs are linked before icons are set, so the icon loop
 * sees the final tab count.
 */
package nl.brabetor.app.helper;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.MainTabsFragmentAdapter;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.views.FragmentAdapterView;

public class ViewBindingLogic {

    public static void showPlaceHolder(ViewStub viewStub, String title, String description) {
        // inflate() replaces the stub in its parent and works only once per stub, so a second call
        // on the same stub throws.
        View inflatedLayout = viewStub.inflate();
        TextView title_tv = inflatedLayout.findViewById(R.id.msg_title);
        TextView description_tv = inflatedLayout.findViewById(R.id.msg_description);
        title_tv.setText(title);
        description_tv.setText(description);
    }

    public static void bindLocationIcon(ImageView img) {
        String selectType = SettingsLocation.getInstance(img.getContext()).getSelectType();
        int drawable;
        // List, map and automatic-off modes share the plain icon; only the automatic mode gets the
        // detect icon, and any other value, null included, falls back to the plain one since
        // equals is called on the constants.
        if (SettingsLocation.SELECTED_TYPE_FROM_LIST.equals(selectType) || SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF.equals(selectType)
                || SettingsLocation.SELECTED_TYPE_FROM_MAP.equals(selectType)) {
            drawable = R.drawable.icn_small_location;
        } else if (SettingsLocation.SELECTED_TYPE_AUTOMATISH.equals(selectType)) {
            drawable = R.drawable.icn_small_location_detect_primary;
        } else {
            drawable = R.drawable.icn_small_location;
        }
        img.setImageDrawable(ContextCompat.getDrawable(img.getContext(), drawable));
    }

    public static void configureTabs(TabLayout tabLayout, ViewPager viewPager, MainTabsFragmentAdapter mainTabsFragmentAdapter) {
        viewPager.setAdapter(mainTabsFragmentAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, removing existing ones, so icons
        // must be set afterwards or they would land on tabs that are replaced.
        tabLayout.setupWithViewPager(viewPager);
        configureTabIcons(tabLayout, mainTabsFragmentAdapter);
    }

    public static void configureTabIcons(TabLayout tabLayout, MainTabsFragmentAdapter mainTabsFragmentAdapter) {
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setIcon(mainTabsFragmentAdapter.getPageIcon(i));
            } else {
                // A missing tab is logged to Crashlytics with its position and skipped, so one gap
                // does not stop the remaining tabs from getting icons.
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("tab is null pos:"+i));
            }
        }
    }

    /* Use this in case you want to use a custom viewpager */
    public static void configureTabs(TabLayout tabLayout, FragmentAdapterView viewPager, MainTabsFragmentAdapter mainTabsFragmentAdapter) {
        viewPager.setAdapter(mainTabsFragmentAdapter);
        viewPager.setupWithTabs(tabLayout);

        // Same icon loop as configureTabIcons, run only after setupWithTabs has linked the tabs to
        // this pager.
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setIcon(mainTabsFragmentAdapter.getPageIcon(i));
            } else {
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("tab is null pos:"+i));
            }
        }
    }
}
