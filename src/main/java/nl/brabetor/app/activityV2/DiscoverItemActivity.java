/*
 * Shows the flyers of one discover category in a grid: five columns on tablets and two on phones,
 * with full-width rows for headers and the sort bar. The sort strategy comes from the intent
 * extras when present; otherwise it is derived from the category alias, defaulting to "newest". A
 * DiscoverItemPresenter built with the alias is attached, and after the grid is set up it is
 * started with the strategy. It then feeds the screen through addData, addSortStrategy, setTitle
 * and the progress callbacks, while every scroll reports the last visible position back to it.
 * Favorite changes go through FavoritesActionHelper, and guest users are first sent to a welcome
 * screen. Results from the city, sort and welcome screens are handled in onActivityResult.
 */
package nl.brabetor.app.activityV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.FavoritesActionHelper;
import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.activity.SearchActivity;
import nl.brabetor.app.adapter.DiscoverItemAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.decoration.FlyerGridDecoration;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.presenter.DiscoverItemPresenter;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class DiscoverItemActivity extends BaseActivity implements DiscoverItemAdapter.EventListener, DiscoverItemPresenter.ContractView {
    private RecyclerView rv;
    private GridLayoutManager mLayoutManager;
    private DiscoverItemAdapter adapter;
    private View progressBar;
    private TextView emptyContentMsgView;
    private DiscoverItemPresenter presenter;
    private String discover_alias;
    private boolean fromMainTab;
    private FavoritesActionHelper favoriteController;
    private RelativeLayout back;
    private RelativeLayout search;
    private ImageView imageViewLocation;
    private TextView cityName;
    /**
     * The three request codes (sort 11, city 12, welcome 13) are told apart in onActivityResult.
     */
    private final static int CITY_REQ_CODE = 12;
    private final static int WELCOME_CODE = 13;

    private ImageView mImageViewTabLeft;
    private ImageView mImageViewTabRight;
    private TextView mTextViewTabTitle;
    private String discoverName;
    private TranslationResponseModel translate;
    /**
     * Internal strategy id passed to the presenter and to SortActivity as "ALIAS".
     * sortStrategyName is its translated label.
     */
    String sortStrategy;
    String sortStrategyName;
    private final static int SORT_REQ_CODE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_item);
        if (ViewUtil.isPortraitOnly(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        translate = App.getInstance().getTranslationModel();

        setupBottomToolbar(this, getIntent().getIntExtra(TAB_SELECTED_INDEX, 0), translate);

        LinearLayout linearLayoutCity = (LinearLayout) findViewById(R.id.linearLayoutCity);
        linearLayoutCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscoverItemActivity.this, LocationActivity.class);
                startActivityForResult(intent, CITY_REQ_CODE);
            }
        });

        // Decides whether the back button is hidden and whether the sort screen is started for a
        // result or replaces this activity.
        fromMainTab = getIntent().getBooleanExtra(Tag.FROM_MAIN_TAB, false);
        discover_alias = getIntent().getStringExtra(Tag.DISCOVER_ALIAS);
        discoverName = getIntent().getStringExtra(Tag.DISCOVER_NAME);

        // Defaults apply before the extras are checked, so any alias other than the three below
        // keeps "newest".
        sortStrategy = "newest";
        sortStrategyName = translate.getMap().getSORTTYPENEW();

        if (getIntent().getStringExtra("SORT_STRATEGY") == null) {

            if ("newest".equals(discover_alias)) {
                sortStrategy = "newest";
                sortStrategyName = translate.getMap().getSORTTYPENEW();
            }
            if ("spotlight".equals(discover_alias)) {
                sortStrategy = "spotlight";
                sortStrategyName = translate.getMap().getSORTTYPESPOTLIGHT();
            }
            // "trending" is the only alias whose strategy id differs from the alias itself: it
            // maps to "popular".
            if ("trending".equals(discover_alias)) {
                sortStrategy = "popular";
                sortStrategyName = translate.getMap().getSORTTYPEPOPULAR();
            }

            Log.d("SortTests", "getStringExtra(SortStrategy == null");
        } else {
            // Strategy extras from the intent take precedence over anything derived from the
            // alias.
            sortStrategy = getIntent().getStringExtra("SORT_STRATEGY");
            sortStrategyName = getIntent().getStringExtra("SORT_STRATEGY_NAME");
            Log.d("SortTests", "getStringExtra(SortStrategy != null");
        }
        
        // The presenter is attached here, but it is only started at the end of onCreate, after the
        // adapter it feeds into exists.
        presenter = new DiscoverItemPresenter(this, null, discover_alias);
        presenter.attachView(this);
        setupTabBar();

        progressBar = findViewById(R.id.progressBar);
        rv = (RecyclerView) findViewById(R.id.recycler_view);
        emptyContentMsgView = (TextView) findViewById(R.id.no_content_msg);

        // Sizes are chosen per device class and then scaled. On a phone with density 2.0: 16dp
        // gives 32px vertical spacing, 4dp gives 8px horizontal and 10dp gives 20px top.
        final int gridCount = ViewUtil.isTablet(this) ? 5 : 2;
        final int gridVerSize = convertDpToPx(this, ViewUtil.isTablet(this) ? 24 : 16);
        final int gridHorSize = convertDpToPx(this, ViewUtil.isTablet(this) ? 6 : 4);
        final int gridTopSize = convertDpToPx(this, 10);

        mLayoutManager = new GridLayoutManager(this, gridCount);
        // Types 1000, 1002 and 1003 span the whole row. Type 1001 takes one cell, so a row holds 2
        // flyers on a phone and 5 on a tablet.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                if (viewType == 1002) {
                    return gridCount;
                } else if (viewType == 1001) {
                    return 1;
                } else if (viewType == 1000) {
                    return gridCount;
                } else if (viewType == 1003) {
                    return gridCount;
                } else {
                    return 0;
                }
            }
        });

        // Lets the layout manager cache span indexes instead of recomputing them from position 0
        // on every layout.
        mLayoutManager.getSpanSizeLookup().setSpanIndexCacheEnabled(true);
        adapter = new DiscoverItemAdapter(this, this);
        rv.setLayoutManager(mLayoutManager);
        rv.addItemDecoration(new FlyerGridDecoration(gridVerSize, gridHorSize, gridCount, gridTopSize));
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing
                // is laid out, and that value is passed on unchanged.
                presenter.setLastVisiblePosition(mLayoutManager.findLastVisibleItemPosition());
            }
        });

        presenter.viewIsReady(sortStrategy, sortStrategyName);
        favoriteController = new FavoritesActionHelper();
    }

    /**
     * Only SELECTED_TYPE_AUTOMATISH gets the detect icon. Every other type, including an unknown
     * or null one, keeps the plain location icon. Runs from onStart, so the icon is refreshed
     * after returning from LocationActivity.
     */
    private void setupImageIcon() {
        String type = SettingsLocation.getInstance(getApplicationContext()).getSelectType();
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icn_small_location);
        if (SettingsLocation.SELECTED_TYPE_FROM_LIST.equals(type)) {
            drawable = ContextCompat.getDrawable(this, R.drawable.icn_small_location);
        }
        if (SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF.equals(type)) {
            drawable = ContextCompat.getDrawable(this, R.drawable.icn_small_location);
        }
        if (SettingsLocation.SELECTED_TYPE_FROM_MAP.equals(type)) {
            drawable = ContextCompat.getDrawable(this, R.drawable.icn_small_location);
        }
        if (SettingsLocation.SELECTED_TYPE_AUTOMATISH.equals(type)) {
            drawable = ContextCompat.getDrawable(this, R.drawable.icn_small_location_detect_primary);
        }
        imageViewLocation.setImageDrawable(drawable);
    }

    private void setupTabBar() {
        back = (RelativeLayout) findViewById(R.id.backTabFromToonAlle);
        search = (RelativeLayout) findViewById(R.id.relativeLayoutSearch);
        imageViewLocation = (ImageView) findViewById(R.id.imageLocation);
        cityName = (TextView) findViewById(R.id.cityName);
        cityName.setText(SettingsLocation.getInstance(getApplicationContext()).getCityName());

        mImageViewTabLeft = (ImageView) findViewById(R.id.imageViewTabBarLeft);
        mImageViewTabRight = (ImageView) findViewById(R.id.imageViewTabBarRight);
        mTextViewTabTitle = (TextView) findViewById(R.id.textViewTabBarTitleDiscover);
        mTextViewTabTitle.setText(discoverName);

         // Outside the main tab, back returns RESULT_OK with the current city name, the same as
         // onBackPressed. From the main tab the button is hidden.
         if(!fromMainTab) {
             back.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     Intent intent = new Intent();
                     intent.putExtra(ModelLocationSettings.TagModelLocationSettings, SettingsLocation.getInstance(getApplicationContext()).getCityName());
                     setResult(Activity.RESULT_OK, intent);
                     finish();
                 }
             });
        } else {
            back.setVisibility(View.GONE);
        }
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscoverItemActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        // Sends the "open_category" event each time the tab bar is built, so a recreate() sends it
        // again.
        setupAnalytics();
    }

    /**
     * Multiplies by screen density and truncates. For example, 6dp at density 1.5 gives 9px, and
     * 10dp at 0.75 gives 7px (7.5 cut down).
     */
    public int convertDpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    private void setupAnalytics() {
        Map<String, String> param = new HashMap<>();
        param.put("category", discoverName);
        BrabetorAnalytics.getInstance()
                .setContext(this)
                .initAnalytics()
                .handleAnalyticsEvent("open_category", param);
    }

    @Override
    public void onFlyerItemClick(ModelFlyerRefDto model) {
        AppUtils.openFlier(this, model);
    }

    @Override
    public void onFavoriteAdd(ModelFlyerRefDto model) {
        // The helper is told whether the store is already a favorite before the change, so it
        // knows whether to remove or add. Guests get the welcome screen instead, and the change is
        // applied in onActivityResult when it returns with WELCOME_CODE.
        favoriteController.setActionIsRemoving(RealmDataService.isStoreFavorite(model.getStore_id()));
        if (User.getInstance(getApplicationContext()).isGuestUser()) {
            AppUtils.storeChangeOpenWelcomeActivity(model, this, WELCOME_CODE);
        } else {
            favoriteController
                    .changeStoreState(this, model.getStore_id(), model.getName(), (ids, isAdd) -> {
                        updateUI(ids, isAdd);
                    });
        }
    }

    private void updateUI(List<Integer> ids, boolean isAdd) {
        AppUtils.getTextByKey(isAdd ? FlyerEnum.ALS_FAVORIET : FlyerEnum.VERVIJDER_favoriet);
        // Redraws only the flyer rows of the affected store ids.
        adapter.invalidateItems(ids);
    }

    /**
     * From the main tab, the sort screen returns a result that reloads this grid in place.
     * Otherwise SortActivity is started with "DISCOVER_ITEM_ACTIVITY" and this activity finishes.
     */
    @Override
    public void onSortItemClick() {
        Log.d("SortTests", "intent Discover --> Sort");
        Intent intent = new Intent(this, SortActivity.class);
        intent.putExtra("ALIAS", sortStrategy);
        intent.putExtra(Tag.DISCOVER_ALIAS, discover_alias);
        intent.putExtra(Tag.DISCOVER_NAME, discoverName);
        if (fromMainTab) {
            intent.putExtra("SORT_ACTIVITY", "RESULT_EXPECTING_ACTIVITY");
            startActivityForResult(intent, SORT_REQ_CODE);
        } else {
            intent.putExtra("SORT_ACTIVITY", "DISCOVER_ITEM_ACTIVITY");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void connectedToNetwork() {
        // Acts only once per "no_network" flag. It clears the key and then recreate() runs
        // onCreate again, which rebuilds the grid and restarts loading.
        String state = SharedPreferencesHelper.getString(this, "network_state");
        if (state != null && state.equals("no_network")) {
            SharedPreferencesHelper.removeData(this, "network_state");
            recreate();
        }
    }

    @Override
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProgress() {
        // The visibility is read on the calling thread, and only a visible bar gets a hide posted.
        if (progressBar.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void showProgressInAdapter() {
        // rv.post defers the adapter change to a later main-thread message, outside any layout or
        // scroll callback running at the time of the call.
        runOnUiThread(() -> rv.post(() -> {
            adapter.showProgress();
        }));
    }

    @Override
    public void hideProgressInAdapter() {
        runOnUiThread(() -> rv.post(() -> {
            adapter.hideProgress();
        }));
    }

    @Override
    public void addData(ArrayList<Object> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty batch shows the no-content message and leaves the adapter untouched.
                // The translation model is fetched again if it was lost.
                if (data.isEmpty()) {
                    if (translate == null) {
                        translate = App.getInstance().getTranslationModel();
                    }
                    emptyContentMsgView.setVisibility(View.VISIBLE);
                    emptyContentMsgView.setText(translate.getMap().getCategoryNOContentMsg());
                } else {
                    adapter.update(data);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the city name even when opened from the main tab.
        Intent intent = new Intent();
        intent.putExtra(ModelLocationSettings.TagModelLocationSettings, SettingsLocation.getInstance(getApplicationContext()).getCityName());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void addSortStrategy(ArrayList<Object> sortStrategy) {
        adapter.addSortStrategy(sortStrategy);
    }

    @Override
    public int getDataSize() {
        // The count comes from the adapter, not from the lists passed to addData.
        return adapter.getItemCount();
    }

    @Override
    public void setTitle(String title) {
        mTextViewTabTitle.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CITY_REQ_CODE) {
                cityName.setText(SettingsLocation.getInstance(getApplicationContext()).getCityName());
            } else if (requestCode == SORT_REQ_CODE && data != null) {
                sortStrategy = data.getStringExtra("SORT_STRATEGY");
                sortStrategyName = data.getStringExtra("SORT_STRATEGY_NAME");
                adapter.clear();
                presenter.viewIsReady(sortStrategy, sortStrategyName);
            } else if (requestCode == WELCOME_CODE) {
                String name = data.getStringExtra("storeName");
                int id = data.getIntExtra("storeId", -1);
                favoriteController
                        .changeStoreState(this, id, name, (ids, isAdd) -> {
                            updateUI(ids, isAdd);
                        });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on every start, so a location type changed on another screen shows up on
        // return.
        setupImageIcon();
    }
}
