/*
 * Shows the saved section as two swipeable tabs, saved pages at 0 and suggestions at 1. A top bar
 * holds edit and ready buttons that switch the pages side in and out of edit mode. An
 * EditFlyerButtonClickListener set through setEditableListener receives each edit-mode change.
 * Other code calls back through handleEditBtnState, selectEmptyFragment and onDeletePagelistener.
 * The tab strip is rebuilt from the pager in onStart and after a page is deleted, and each time
 * the custom tab views with the saved-page badge are put back. Titles come from the app's
 * translation model and fall back to the SavedEnum key strings.
 */
package nl.brabetor.app.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.SavedPagerAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.SavedEnum;
import nl.brabetor.app.fragment.SavedPagesFragment;
import nl.brabetor.app.fragment.SuggestionFragment;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.listener.EditFlyerButtonClickListener;
import nl.brabetor.app.listener.FlayerCountListener;
import nl.brabetor.app.listener.PageChangeListener;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SavedActivity extends BaseActivity implements FlayerCountListener{
    private Button buttonReady, buttonEdit;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View line;
    private TextView title;
    private View progress;
    /**
     * Read once in onCreate. When it is null, every title falls back to its SavedEnum key.
     */
    TranslationResponseModel translate;
    /**
     * for pagination interface
     */
    private PageChangeListener pageChangeListener;

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * for edit button listener
     */

    String TAG_BUTTON_EDIT = "TAG_BUTTON_EDIT";
    /**
     * These tags are compared with equals in updateTopTabBar; they are separate from the state
     * words that handleEditBtnState accepts.
     */
    String TAG_IS_EMPTY = "TAG_IS_EMPTY";
    String TAG_BUTTON_READY = "TAG_BUTTON_READY";
    private EditFlyerButtonClickListener listener;
    private RelativeLayout relativeTabLayout;
    /**
     * Whether the pages side is in edit mode. The top-bar buttons set it, and it is sent to the
     * listener again when the user swipes back to page 0.
     */
    private boolean isEditable = false;
    private Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        translate = App.getInstance().getTranslationModel();
        // setupTopTabBar runs first because it binds buttonEdit and buttonReady, which the page
        // listener and handleEditBtnState use.
        setupTopTabBar();
        progress = findViewById(R.id.layout_progress);
        tabLayout = findViewById(R.id.tabSave);
        viewPager = findViewById(R.id.containerSave);
        line = findViewById(R.id.view);
        relativeTabLayout = findViewById(R.id.RelativeTabBarLayout);
        // tabLayout must be found before this call, and the pager must be set up before
        // setupTabIcons. setupWithViewPager creates the tabs that getTabAt reads.
        setupViewPager(viewPager);
        setupTabIcons();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the suggestions fragment, which has no edit mode, so both buttons are
                // hidden. Returning to page 0 sends the current edit state to the listener so that
                // the pages fragment matches the top bar.
                if (position == 1) {
                    handleEditBtnState("empty");
                } else {
                    if (isEditable) {
                        getSupportFragmentManager().beginTransaction().commit();
                        listener.isClicked(isEditable);
                    } else {
                        listener.isClicked(isEditable);
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        line.setVisibility(View.GONE);
        relativeTabLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // The bottom bar highlights the index passed in the intent, or 2 when the extra is
        // missing.
        setupBottomToolbar(this, getIntent().getIntExtra(TAB_SELECTED_INDEX,2), translate);
    }

    @Override
    protected void connectedToNetwork() {
        // After a reconnect, a stored no_network flag is removed before recreate. The next
        // connectivity callback then finds no flag, so the activity is rebuilt only once per
        // outage.
        if(context != null) {
            String str = SharedPreferencesHelper.getString(context, "network_state");
            if (str != null && str.equals("no_network")) {
                SharedPreferencesHelper.removeData(context, "network_state");
                recreate();
            }
        }
    }

    /**
     * Filled in setupTabIcons: index 0 holds the pages title and index 1 the suggestions title.
     */
    String[] tabTitle;
    /**
     * Builds the custom view for one tab. Both badge layouts are inflated on every call, but index
     * 0 returns the layout with the count badge and any other index returns the suggestion layout.
     */
    private View prepareTabView(int index, String[] tabTitle, int i) {
        // Sets the normal and selected text colors for the tabs' default text.
        tabLayout.setTabTextColors(Color.parseColor("#555555"), Color.parseColor("#FF661F"));
        View view = getLayoutInflater().inflate(R.layout.tab_custom_badge, null);
        View viewTwo = getLayoutInflater().inflate(R.layout.tab_custom_badge_two, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_title_suggestion = viewTwo.findViewById(R.id.tv_title);
        TextView countView = view.findViewById(R.id.tv_count);
        TextView countTwoView = view.findViewById(R.id.tv_countTwo);
        tv_title_suggestion.setText(getTextByKey(SavedEnum.AANBIEDINGEN.getValue(), translate));
        tv_title.setText(tabTitle[index]);
        // The starting color follows the selected tab. The pages title turns orange when tab 0 is
        // selected; otherwise the suggestions title does.
        if (tabLayout.getTabAt(0).isSelected()) {
            tv_title.setTextColor(getResources().getColor(R.color.colorOrange));
        } else {
            tv_title_suggestion.setTextColor(getResources().getColor(R.color.colorOrange));
        }

        if (index == 0) {
            // The badge shows the saved-page count and is hidden at 0. With 3 saved pages, for
            // example, it reads 3.
            if (RealmDataService.getInstance().getSavePageCount() != 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(RealmDataService.getInstance().getSavePageCount()));
            } else {
                countView.setVisibility(View.GONE);
            }
        }
        // Keeps the colors of the two custom titles in step with the selected tab: the title of
        // the selected tab turns orange and the other turns grey.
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
        if (index == 0) return view;
        else return viewTwo;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order in which fragments are added fixes the tab positions: saved pages at 0 and
        // suggestions at 1. onPageSelected and prepareTabView rely on this order.
        SavedPagerAdapter adapter = new SavedPagerAdapter(getSupportFragmentManager(), this, translate, 0);
        SavedPagesFragment savedPagesFragment = new SavedPagesFragment();
        SuggestionFragment suggestionFragment = new SuggestionFragment();
        adapter.addFragment(savedPagesFragment, getTextByKey(SavedEnum.PAGINAS.getValue(), translate));
        adapter.addFragment(suggestionFragment, getTextByKey(SavedEnum.AANBIEDINGEN.getValue(), translate));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    private void setupTabIcons() {
        ViewGroup vg = findViewById(R.id.tabSave);
        vg.invalidate();
        tabTitle = new String[]{getTextByKey(SavedEnum.PAGINAS.getValue(), translate), getTextByKey(SavedEnum.AANBIEDINGEN.getValue(), translate)};
        // Each tab gets its custom view. This must follow every setupWithViewPager, because
        // TabLayout then rebuilds its tabs from the pager adapter and the custom views are lost.
        for (int i = 0; i < tabTitle.length; i++) {
            tabLayout.getTabAt(i).setCustomView(prepareTabView(i, tabTitle, RealmDataService.getInstance().getSavePageCount()));
        }
    }

    @Override
    public void onDeletePagelistener() {
        // Rebuilding the tabs and then putting the custom views back refreshes the badge count
        // after a deletion.
        updateTabLayout();
        setupTabIcons();
    }

    public void setEditableListener(EditFlyerButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Accepts empty, ready or edit; any other string leaves both buttons as they are. The pager
     * uses empty whenever the suggestions page is shown.
     */
    public void handleEditBtnState(String state) {
        switch (state) {
            case "empty":
                buttonEdit.setVisibility(View.GONE);
                buttonReady.setVisibility(View.GONE);
                break;
            case "ready":
                buttonEdit.setVisibility(View.GONE);
                buttonReady.setVisibility(View.VISIBLE);
                break;
            case "edit":
                buttonReady.setVisibility(View.GONE);
                buttonEdit.setVisibility(View.VISIBLE);
        }

    }

    private void setupTopTabBar() {
        buttonReady = findViewById(R.id.buttonRightReady);
        buttonEdit = findViewById(R.id.buttonRightWijzig);
        title = findViewById(R.id.textViewTitle);
        title.setTextAppearance(this, R.style.Title);
        title.setText(getTextByKey(SavedEnum.BEWAARD.getValue(), translate));
        buttonEdit.setText(getTextByKey(SavedEnum.WIJZIG.getValue(), translate));
        buttonReady.setText(getTextByKey(SavedEnum.GEREED.getValue(), translate));
        // A null transformation stops the buttons from showing their text in capitals, so
        // translated text appears as given.
        buttonEdit.setTransformationMethod(null);
        buttonReady.setTransformationMethod(null);


        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is set before the listener is notified, so the listener receives true,
                // and the bar then shows only the ready button.
                isEditable = true;
                updateTopTabBar(TAG_BUTTON_EDIT);
                /**listener to send edit button isClicked */
                listener.isClicked(isEditable);
            }
        });
        buttonReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTopTabBar(TAG_BUTTON_READY);
                isEditable = false;
                /**listener to send edit button isClicked */
                listener.isClicked(isEditable);
            }
        });

    }


    /**
     * Sets button visibility by event. The edit tag shows only ready, the ready tag shows only
     * edit, and the empty tag hides both. Any other value changes nothing.
     */
    public void updateTopTabBar(String event) {
        if (event.equals(TAG_BUTTON_EDIT)) {
            buttonEdit.setVisibility(View.GONE);
            buttonReady.setVisibility(View.VISIBLE);

        }
        if (event.equals(TAG_BUTTON_READY)) {
            buttonEdit.setVisibility(View.VISIBLE);
            buttonReady.setVisibility(View.GONE);

        }
        if (event.equals(TAG_IS_EMPTY)) {
            buttonEdit.setVisibility(View.GONE);
            buttonReady.setVisibility(View.GONE);

        }

    }


    /**
     * Maps a SavedEnum key to its translated text, with the key as the default. An unmatched key
     * or a null getter result returns the key itself; with no translation, for example, WIJZIG
     * returns the WIJZIG value.
     */
    private String getTextByKey(String key, TranslationResponseModel translationResponseModel) {
        String result = key;
        if (translationResponseModel != null) {
            if (SavedEnum.BEWAARD.getValue().equals(key)) {
                result = translationResponseModel.getMap().getBOOKMARKNAVIGATIONBARTITLE();
            } else if (SavedEnum.PAGINAS.getValue().equals(key)) {
                result = translationResponseModel.getMap().getPAGEPLURAL();
            } else if (SavedEnum.AANBIEDINGEN.getValue().equals(key)) {
                result = translationResponseModel.getMap().getSUGGESTION();
            } else if (SavedEnum.WIJZIG.getValue().equals(key)) {
                result = translationResponseModel.getMap().getUODATE();
            } else if (SavedEnum.GEREED.getValue().equals(key)) {
                result = translationResponseModel.getMap().getREADY();
            }
        }
        return result != null ? result : key;
    }


    public void selectEmptyFragment() {
        // Posted to the UI thread, so callers off the main thread can hide both buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTopTabBar(TAG_IS_EMPTY);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The tabs and their custom views are rebuilt on each start, so the badge shows the
        // current saved-page count.
        updateTabLayout();
        setupTabIcons();
    }

    public void updateTabLayout() {
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.i("networkStateReceiver", " Saved activity onstop");
        // Stores internet_pop_app as closed each time the activity stops.
        SharedPreferencesHelper.putString(this, "internet_pop_app", "closed");
    }
}
