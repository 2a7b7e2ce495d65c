/*
 * Bookmarks tab: a two-page pager with saved flyer pages at position 0 and suggestions at position
 * 1, under a top bar with edit and ready buttons. onViewCreated only finds views. The pager
 * adapter and the custom tab views are built in invalidate, which BaseTabFragment runs when the
 * tab becomes visible, or on the next resume if it was not resumed then. Edit mode is held here.
 * It is pushed to the saved-pages child through isClicked, and through setEditable when that child
 * attaches. onDeletePage re-links the tabs to the pager and rebuilds their views with a new
 * saved-page count.
 */
package nl.brabetor.app.tabs;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.SavedPagerAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.SavedEnum;
import nl.brabetor.app.fragment.SuggestionFragment;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class BookmarkTabFragment extends BaseTabFragment implements SavedFragmentHostCallback {

    /**
     * Tags for updateTopTabBar. TAG_SHOW shows edit or ready according to editMode, on the first
     * page only. TAG_IS_EMPTY hides both buttons.
     */
    public static final String TAG_SHOW = "TAG_SHOW";
    public static final String TAG_IS_EMPTY = "TAG_IS_EMPTY";

    /**
     * Filled in setupTabIcons and read by prepareTabView by position.
     */
    String[] tabTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout relativeTabLayout;
    private boolean editMode = false;
    /**
     * Stays null until the child attaches, which is why the button handlers check it.
     */
    private SavedPagesFragment2 savedPagesFragment;
    private TextView title;
    private Button buttonReady, buttonEdit;
    /**
     * Read once in onViewCreated. When it is null, every label falls back to its key value.
     */
    private TranslationResponseModel translate;

    public BookmarkTabFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.saved_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must be read before setupTopTabBar, which uses it for the bar's texts.
        this.translate = App.getInstance().getTranslationModel();

        setupTopTabBar(view);

        tabLayout = view.findViewById(R.id.tabSave);
        viewPager = view.findViewById(R.id.containerSave);
        relativeTabLayout = view.findViewById(R.id.RelativeTabBarLayout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Moving to the suggestions page hides both buttons. Returning to page 0 does not
                // show them again here.
                if (i == 1) {
                    updateTopTabBar(TAG_IS_EMPTY);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        View selectedTab = view.findViewById(R.id.view);
        selectedTab.setVisibility(View.GONE);
        relativeTabLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Inflates both badge layouts on every call and returns the first for pos 0, otherwise the
     * second. The count badge appears only on the saved-pages view and only when the count is
     * non-zero.
     */
    private View prepareTabView(int pos, String[] title, int value) {
        tabLayout.setTabTextColors(Color.parseColor("#555555"), Color.parseColor("#FF661F"));
        View view = getLayoutInflater().inflate(R.layout.tab_custom_badge, null);
        View view_two = getLayoutInflater().inflate(R.layout.tab_custom_badge_two, null);

        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_title_suggestion = view_two.findViewById(R.id.tv_title);

        TextView tvCount = view.findViewById(R.id.tv_count);
        TextView tv_countTwo = view.findViewById(R.id.tv_countTwo);

        tv_title_suggestion.setText(getTextByKey(SavedEnum.AANBIEDINGEN.getValue(), translate));
        tv_title.setText(title[pos]);

        // Sets the first colours: the pages title is orange when tab 0 is selected, otherwise the
        // suggestions title is.
        if (tabLayout.getTabAt(0).isSelected() == true) {
            tv_title.setTextColor(getResources().getColor(R.color.colorOrange));
        } else {
            tv_title_suggestion.setTextColor(getResources().getColor(R.color.colorOrange));
        }

        if (pos == 0) {
            int countSaves = RealmDataService.getInstance().getSavePageCount();
            if (countSaves != 0) {
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(String.valueOf(countSaves));
            } else {
                tvCount.setVisibility(View.GONE);
            }

        }

        // On each selection, colours the selected title orange and the other one in the header
        // colour.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {
                    tv_title_suggestion.setTextColor(getResources().getColor(R.color.colorOrange));
                    tv_title.setTextColor(getResources().getColor(R.color.colorTextFlyerHeader));
                } else {
                    tv_title.setTextColor(getResources().getColor(R.color.colorOrange));
                    tv_title_suggestion.setTextColor(getResources().getColor(R.color.colorTextFlyerHeader));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (pos == 0) {
            return view;
        } else {
            return view_two;
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment fixes the positions: saved pages at 0 and suggestions at 1. The
        // pos and page checks elsewhere rely on this.
        SavedPagerAdapter adapter = new SavedPagerAdapter(getChildFragmentManager(), getActivity(), translate, 1);
        SavedPagesFragment2 saveFlyerPage = new SavedPagesFragment2();
        SuggestionFragment saveSuggestion = new SuggestionFragment();
        adapter.addFragment(saveFlyerPage, getTextByKey(SavedEnum.PAGINAS.getValue(), translate));
        adapter.addFragment(saveSuggestion, getTextByKey(SavedEnum.AANBIEDINGEN.getValue(), translate));
        viewPager.setAdapter(adapter);
        // setupWithViewPager recreates the tabs from the adapter's titles. The custom views must
        // therefore be set after it, which is why invalidate and onDeletePage call setupTabIcons
        // afterwards.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupTabIcons() {
        // Needs the fragment view, so this only works after onViewCreated.
        final ViewGroup tabLayqout = (ViewGroup) this.getView().findViewById(R.id.tabSave);
        tabLayqout.invalidate();
        //Setup titles
        tabTitle = new String[]{getTextByKey(SavedEnum.PAGINAS.getValue(), translate), getTextByKey(SavedEnum.AANBIEDINGEN.getValue(), translate)};

        for (int i = 0; i < tabTitle.length; i++) {
            int value = RealmDataService.getInstance().getSavePageCount();
            // nothing left to edit once all saved pages are gone
            if (value == 0) {
                editMode = false;
            }
            // getTabAt(i) finds a tab because setupWithViewPager has just made one for each of the
            // two pages.
            tabLayout.getTabAt(i).setCustomView(prepareTabView(i, tabTitle, value));

        }
    }

    private void setupTopTabBar(View view) {
        buttonReady = view.findViewById(R.id.buttonRightReady);
        buttonEdit = view.findViewById(R.id.buttonRightWijzig);
        this.title = view.findViewById(R.id.textViewTitle);
        title.setTextAppearance(this.getContext(), R.style.Title);
        title.setText(getTextByKey(SavedEnum.BEWAARD.getValue(), translate));
        buttonEdit.setText(getTextByKey(SavedEnum.WIJZIG.getValue(), translate));
        buttonReady.setText(getTextByKey(SavedEnum.GEREED.getValue(), translate));
        // Removing the transformation method keeps the translated text's own casing on the
        // buttons.
        buttonEdit.setTransformationMethod(null);
        buttonReady.setTransformationMethod(null);

        // Edit turns edit mode on, swaps the visible button and tells the saved-pages child.
        buttonEdit.setOnClickListener(v -> {
            editMode = true;
            updateTopTabBar(TAG_SHOW);
            if (savedPagesFragment != null)
                savedPagesFragment.isClicked(editMode);
        });
        // Ready reverses what Edit did.
        buttonReady.setOnClickListener(v -> {
            editMode = false;
            updateTopTabBar(TAG_SHOW);
            if (savedPagesFragment != null)
                savedPagesFragment.isClicked(editMode);
        });
    }

    @Override
    public void onDeletePage() {
        updateTabLayout();
        setupTabIcons();
    }

    @Override
    public void updateTopTabBar(String tag) {
        // TAG_SHOW does nothing while the suggestions page is shown.
        if (TAG_SHOW.equals(tag) && viewPager.getCurrentItem() == 0) {
            buttonEdit.setVisibility(editMode ? View.GONE : View.VISIBLE);
            buttonReady.setVisibility(editMode ? View.VISIBLE : View.GONE);
        } else if (TAG_IS_EMPTY.equals(tag)) {
            buttonEdit.setVisibility(View.GONE);
            buttonReady.setVisibility(View.GONE);
        }
    }

    /**
     * Same fallback as AppUtils.getTextByKey, but keyed by the strings of SavedEnum.
     */
    private String getTextByKey(String key, TranslationResponseModel internetConfig) {
        String translateKey;
        if (internetConfig != null) {
            String translateText = null;
            if (SavedEnum.BEWAARD.getValue().equals(key))
                translateText = internetConfig.getMap().getBOOKMARKNAVIGATIONBARTITLE();
            else if (SavedEnum.PAGINAS.getValue().equals(key))
                translateText = internetConfig.getMap().getPAGEPLURAL();
            else if (SavedEnum.AANBIEDINGEN.getValue().equals(key))
                translateText = internetConfig.getMap().getSUGGESTION();
            else if (SavedEnum.WIJZIG.getValue().equals(key))
                translateText = internetConfig.getMap().getUODATE();
            else if (SavedEnum.GEREED.getValue().equals(key))
                translateText = internetConfig.getMap().getREADY();
            if (translateText != null) translateKey = translateText;
            else translateKey = key;

        } else translateKey = key;
        return translateKey;
    }

    /**
     * Creates a new adapter and new child fragments each time the tab is shown again.
     */
    @Override
    protected void invalidate() {
        super.invalidate();
        setupViewPager(viewPager);
        setupTabIcons();
    }

    public void updateTabLayout() {
        tabLayout.setupWithViewPager(viewPager);
    }

    // for internet
    @Override
    public void onStop() {
        super.onStop();
        Log.i("networkStateReceiver", " Saved activity onstop");
        // Leaving the tab sets the "internet_pop_app" preference to "closed".
        SharedPreferencesHelper.putString("internet_pop_app", "closed");
    }

    @Override
    public void onChildFragmentAttached(Fragment childFragment) {
        // Only the saved-pages child is tracked. It gets the current edit mode at once, so a child
        // created after Edit was pressed still starts in that mode.
        if (childFragment instanceof SavedPagesFragment2) {
            savedPagesFragment = (SavedPagesFragment2) childFragment;
            savedPagesFragment.setEditable(editMode);
        }
    }
}
