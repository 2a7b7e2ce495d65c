/*
 * Drives the main tab pager with one page per Tabs constant, in declaration order. Each fragment
 * is created through the FragmentManager's FragmentFactory from the class its constant names.
 * Titles come from the app's translation model, with the constant's key as fallback, and icons
 * come from the constant's drawable. setPrimaryItem remembers the fragment the pager shows, for
 * getPrimaryFragment.
 */
package nl.brabetor.app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.tabs.BaseTabFragment;
import nl.brabetor.app.tabs.BookmarkTabFragment;
import nl.brabetor.app.tabs.FavoriteTabFragment;
import nl.brabetor.app.tabs.HomeFragment;
import nl.brabetor.app.tabs.NewFlyFragment;
import nl.brabetor.app.tabs.UserSettingsTabFragment;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class MainTabsFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Filled once from Tabs.values(), so positions follow the enum order: 0 is DISCOVER and 4 is
     * USER.
     */
    private List<Tabs> tabs = new ArrayList<>();
    private Fragment primaryFragment;
    private FragmentManager fm;

    public MainTabsFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
        tabs.addAll(Arrays.asList(Tabs.values()));
    }

    private Tabs getTab(int position) {
        return tabs.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Tabs tab = getTab(position);
        // The translation model is read on each call, so one loaded after startup shows the next
        // time titles are asked for.
        return tab.getPageTitle(App.getInstance().getTranslationModel());
    }

    public int getPageIcon(int position) {
        Tabs tab = getTab(position);
        return tab.getIconRes();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Holds the page the pager currently shows; it is null until the pager first calls this.
        primaryFragment = (Fragment)object;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments that extend BaseTabFragment build their own arguments before the pager adds
        // them; others are returned as created.
        Fragment baseTabFragment = getTab(position).instance(fm);
        if(baseTabFragment instanceof BaseTabFragment) {
            baseTabFragment.setArguments(((BaseTabFragment) baseTabFragment).createArguments());
        }
        return baseTabFragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged makes the pager re-check all its
        // pages instead of keeping them in place.
        return POSITION_NONE;
    }

    public enum Tabs {
        DISCOVER("ontdek", R.drawable.ic_brabetor_icon_grey, HomeFragment.class),
        NEW("new", R.drawable.ic_news_vec, NewFlyFragment.class),
        FAVORITE("favorieten", R.drawable.ic_favorite_vec, FavoriteTabFragment.class),
        SAVED("bewaard", R.drawable.ic_saved_vec, BookmarkTabFragment.class),
        USER("instelingen", R.drawable.ic_user_vec, UserSettingsTabFragment.class);

        private final String titleKey;
        private final int iconRes;
        private final Class fragment;

        Tabs(String titleKey, int iconRes, Class fragment) {
            this.titleKey = titleKey;
            this.iconRes = iconRes;
            this.fragment = fragment;
        }

        /**
         * With a translation model, each tab reads its own map entry, NEW using the flyer-type
         * entry rather than a tab-bar one. A null entry is returned as null, and titleKey comes
         * back only when there is no model.
         */
        private String getTextByKey(TranslationResponseModel translate) {
            if (translate != null) {
                String string = null;
                switch ( this ) {

                    case DISCOVER:
                        string = translate.getMap().getTABBARDISCOVER();
                        break;

                    case FAVORITE:
                        string = translate.getMap().getTABBARFAVORITE();
                        break;

                    case SAVED:
                        string = translate.getMap().getTABBARBOOKMARK();
                        break;

                    case NEW:
                        string = translate.getMap().getFLYERTYPENEW();
                        break;

                    case USER:
                        string = translate.getMap().getTABBARSETTINGS();
                        break;

                    default:
                        string = titleKey;
                        break;
                }

                return string;
            }
            return titleKey;
        }

        public String getPageTitle(TranslationResponseModel translationResponseModel) {
            String textByKey = getTextByKey(translationResponseModel);
            // Turns a null entry into an empty title; for example, a model whose settings entry is
            // null gives USER an empty label.
            return textByKey != null ? textByKey : "";
        }

        public int getIconRes() {
            return iconRes;
        }

        public Fragment instance(FragmentManager fm) {
            // Instantiates by class name with the app context's class loader, so each Tabs class
            // needs a constructor the factory can call. A fresh instance comes back on every call.
            return fm.getFragmentFactory().instantiate(App.getAppContext().getClassLoader(), fragment.getName());
        }
    }
}
