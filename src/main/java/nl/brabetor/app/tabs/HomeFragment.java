/*
 * Hosts the discover tab: a ViewPager of discover pages with a tab strip, under a toolbar that
 * shows the chosen city, a location picker button and a search button. onViewCreated loads the
 * translation model and binds the views. It fills the toolbar through setupToolbar and links the
 * tabs to the pager in tabletConfig. Pages are built only in configureAdapter, when invalidate
 * runs. When the location picker returns OK, the city label is refreshed and a location-change
 * flag is posted to an activity-scoped ViewModel.
 */
package nl.brabetor.app.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.realm.Realm;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.SearchActivity;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.adapter.DiscoverPagerAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelDiscoverFeedDto;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.helper.ViewBindingLogic;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class HomeFragment extends BaseTabFragment
{
    private TranslationResponseModel translation;

    private ViewPager mViewPager;
    private DiscoverPagerAdapter mSectionsPagerAdapter;

    private LinearLayout tabLocation, buttonLocation, buttonSearch;
    private TabLayout tabs;
    private ImageView logo;
    private ImageView locationImage;
    private TextView countryCode;
    private TextView winkelsAndMore;

    /**
     * Rebuilds the adapter on the child fragment manager and keeps the user's page: on page 2, the
     * index 2 is read first and set again after setAdapter, with no animation. Page 0 needs no
     * call.
     */
    private void configureAdapter()
    {
        int currentNumber = mViewPager.getCurrentItem();
        mSectionsPagerAdapter = new DiscoverPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);

        if (currentNumber > 0) {
            mViewPager.setCurrentItem(currentNumber, false);
        }
    }

    /**
     * This class sets the pager adapter nowhere else, so the pager has no pages until this runs.
     */
    @Override
    protected void invalidate()
    {
        configureAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.home_tab, container, false);
    }

    /**
     * Returns the pager to its first page. The null check covers calls made before onViewCreated
     * has found the pager.
     */
    public void bottomTabClickAction()
    {
        if (mViewPager != null && mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        translation = App.getInstance().getTranslationModel();

        // Retries after refreshing the default Realm and finishes the host activity if the model
        // is still missing. Any exception from the refresh is swallowed, so view setup goes on.
        if (translation == null) {
            try {
                Realm.getDefaultInstance().refresh();
                translation = App.getInstance().getTranslationModel();
                if (translation == null) {
                    getActivity().finish();
                }
            } catch (Exception e) {

            }
        }

        logo = view.findViewById(R.id.imageLogo);
        tabLocation = view.findViewById(R.id.tabLocation);
        locationImage = view.findViewById(R.id.imageView9);
        winkelsAndMore = view.findViewById(R.id.textView12);

        if (translation != null) {
            winkelsAndMore.setHint(translation.getMap().getDISCOVERSEARCHPLACEHOLDER());
        }

        tabs = view.findViewById(R.id.tabs);

        // Order matters: setupToolbar assigns buttonSearch, which tabletConfig reads, and
        // mViewPager must be found before tabletConfig hands it to the tab strip.
        setupToolbar(view.getContext());

        mViewPager = view.findViewById(R.id.container);
        tabletConfig();
    }

    private void tabletConfig()
    {
        // On layouts that are not portrait-only, the logo is shown and the search button gets a 6
        // dp left margin, converted to pixels.
        if (!(ViewUtil.isPortraitOnly(getActivity()))) {
            logo.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) buttonSearch.getLayoutParams());
            marginLayoutParams.leftMargin = ViewUtil.dpToPx(App.getAppContext(), 6.0f);
        }
        tabs.setupWithViewPager(mViewPager);
    }

    /**
     * Uses getView(), so it must run after the fragment's view exists. The city label comes from
     * SettingsLocation, not from translation.
     */
    private void setupToolbar(final Context context)
    {
        countryCode = getView().findViewById(R.id.textView11);
        String result = SettingsLocation.getInstance(getActivity().getApplicationContext()).getCityName();
        countryCode.setText(result);
        ViewBindingLogic.bindLocationIcon(locationImage);

        buttonLocation = getView().findViewById(R.id.relativeLayout5);
        buttonLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocationActivity.class);
                // LOCATION_CODE is matched in onActivityResult, where a location change is also
                // broadcast.
                startActivityForResult(intent, MainActivity.LOCATION_CODE);
            }
        });

        buttonSearch = getView().findViewById(R.id.relativeLayoutSearch);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Both branches read the city again from SettingsLocation rather than from the returned
     * Intent. Any other request code, or a result that is not OK, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentActivity activity = getActivity();

        // LOCATION_CODE refreshes the city label and icon and then notifies observers of the
        // location change; SHOW_ALL_CODE only refreshes the label and icon.
        if (requestCode == MainActivity.LOCATION_CODE && resultCode == Activity.RESULT_OK) {

            String result = SettingsLocation.getInstance(activity).getCityName();

            countryCode.setText(result);
            ViewBindingLogic.bindLocationIcon(locationImage);

            onLocationChanged();

        } else if (requestCode == MainActivity.SHOW_ALL_CODE && resultCode == Activity.RESULT_OK) {

            String result = SettingsLocation.getInstance(activity).getCityName();
            countryCode.setText(result);
            ViewBindingLogic.bindLocationIcon(locationImage);
        }
    }

    /**
     * The ViewModel is scoped to the activity, so every observer of it in that activity sees the
     * change. setValue must be called on the main thread.
     */
    private void onLocationChanged()
    {
        ViewModelProviders.of(getActivity()).get(LocationChangeViewModel.class).getLiveData().setValue(true);
    }

    public void showDiscoverFragment(ModelDiscoverFeedDto promotedStore)
    {
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.i("networkStateReceiver", " Discover activity onstop");
        // Marks "internet_pop_app" as "closed" each time the fragment stops.
        SharedPreferencesHelper.putString(App.getAppContext(), "internet_pop_app", "closed");
    }

    @Override
    public void onDestroy()
    {
        System.gc();
        super.onDestroy();
    }
}
