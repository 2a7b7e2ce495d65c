/*
 * Supplies the four Discover tabs to a ViewPager as fragments, in enum declaration order. Each
 * tab's fragment is created through the FragmentManager's FragmentFactory from the tab's class.
 * Titles come from the app translation model, with each tab's Dutch label as fallback. The
 * fragment last made primary is kept so callers can reach the visible tab.
 */
package nl.brabetor.app.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import nl.brabetor.app.application.App;
import nl.brabetor.app.fragment.BrandsFragment;
import nl.brabetor.app.fragment.CategoriesFragment;
import nl.brabetor.app.fragment.DiscoverFragment;
import nl.brabetor.app.tabs.StoresTabFragment;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class DiscoverPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<DiscoverTabs> tabs = new ArrayList<>();
    private Fragment primaryFragment;
    private FragmentManager fragmentManager;

    public DiscoverPagerAdapter(FragmentManager fm) {
        // With this behavior, only the current page's fragment is moved to RESUMED; the others
        // stop at STARTED.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragmentManager = fm;
        tabs.addAll(Arrays.asList(DiscoverTabs.values()));
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Tracks the shown page; getPrimaryFragment returns null until the pager first calls this.
        primaryFragment = (Fragment) object;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The base adapter calls this only when the manager holds no fragment for this position
        // yet.
        return tabs.get(position).instance(fragmentManager);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getPageTitle(App.getInstance().getTranslationModel());
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    enum DiscoverTabs {
        HOME("Voor jou", DiscoverFragment.class),
        CATEGORY("Categorieen", CategoriesFragment.class),
        STORE("Winkels", StoresTabFragment.class),
        BRANDS("Merken", BrandsFragment.class);

        String titleKey;
        Class fragmentClass;

        DiscoverTabs(String titleKey, Class fragmentClass) {
            this.titleKey = titleKey;
            this.fragmentClass = fragmentClass;
        }

        public Fragment instance(FragmentManager fragmentManager) {
            // Going through the factory lets a custom FragmentFactory set on the manager construct
            // the tab.
            FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
            return fragmentFactory.instantiate(App.getAppContext().getClassLoader(), fragmentClass.getName());
        }

        @NonNull
        public String getPageTitle(TranslationResponseModel translation) {
            String title = getTextByKey(translation);
            // A null title becomes an empty string, so the tab label never receives null.
            if (title == null) {
                return "";
            }
            return title;
        }

        @Nullable
        public String getTextByKey(TranslationResponseModel translation) {
            // When a translation model is present, its mapped string is returned even if null;
            // getPageTitle then shows an empty title rather than titleKey.
            if (translation != null) {
                switch (this) {
                    case HOME : return translation.getMap().getDISCOVERSEGMENTEDCONTROLFORYOU();
                    case CATEGORY : return translation.getMap().getDISCOVERSEGMENTEDCONTROLCATEGORY();
                    case STORE : return translation.getMap().getTABBARSHOPS();
                    case BRANDS : return translation.getMap().getBrandsTitle();
                }
            } return titleKey;
        }
    }
}
