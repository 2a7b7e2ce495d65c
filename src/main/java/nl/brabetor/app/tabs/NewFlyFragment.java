/*
 * Shows a grid of flyers for one discover category and lets the user re-sort it, change city,
 * search and toggle store favorites. onViewCreated settles the sort key and label from the
 * arguments, builds the tab bar and the grid, and invalidate then clears the adapter and asks a
 * lazily built DiscoverItemPresenter to load with that sort. The presenter calls back through the
 * ContractView methods to show progress and add rows, and the adapter reports clicks through
 * EventListener. The sort, city and welcome screens are started for a result, and onActivityResult
 * routes each answer by its request code.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.FavoritesActionHelper;
import nl.brabetor.app.R;
import nl.brabetor.app.activity.DiscoverActivity;
import nl.brabetor.app.activity.SearchActivity;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.activityV2.SortActivity;
import nl.brabetor.app.adapter.DiscoverItemAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.decoration.FlyerGridDecoration;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.helper.ViewBindingLogic;
import nl.brabetor.app.presenter.DiscoverItemPresenter;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class NewFlyFragment extends BaseTabFragment
        implements DiscoverItemPresenter.ContractView,
        DiscoverItemAdapter.EventListener {

    /**
     * Request codes that onActivityResult uses to tell the sort, city and welcome results apart,
     * so the three must stay distinct.
     */
    private static final int SORT_REQ_CODE = 11;
    private static final int CITY_REQ_CODE = 12;
    private static final int WELCOME_CODE = 13;
    /**
     * Sort key handed to the presenter and to the sort screen; set in onViewCreated from the alias
     * or the arguments, and replaced by a sort result.
     */
    String sortStrategy;
    /**
     * Display label paired with sortStrategy; it stays empty when no translation model is loaded.
     */
    String sortStrategyName;
    private GridLayoutManager mLayoutManager;
    private TextView mTextViewTabTitle;
    private ImageView mImageViewTabLeft, mImageViewTabRight;
    private RelativeLayout back, search;
    private String discover_alias, discoverName;
    private TextView cityName;
    private TranslationResponseModel translate;
    private ImageView imageViewLocation;

    /**
     * Default arguments pick the newest alias with an empty name and set no SORT_STRATEGY, so
     * onViewCreated takes its alias branch and sorts by newest.
     */
    @Override
    public Bundle createArguments() {
        Bundle args = new Bundle();
        args.putString(Tag.DISCOVER_ALIAS, "newest");
        args.putString(Tag.DISCOVER_NAME, "");
        return args;
    }
    private DiscoverItemPresenter presenter;
    private DiscoverItemAdapter adapter;
    private RecyclerView rv;
    private View progressBar;
    private FavoritesActionHelper favoriteController;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_flyer_tab, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The translation model may be null, so every label lookup below checks it first.
        translate = App.getInstance().getTranslationModel();
        Context context = view.getContext();

        LinearLayout linearLayoutCity = view.findViewById(R.id.linearLayoutCity);
        linearLayoutCity.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), LocationActivity.class);
            startActivityForResult(intent, CITY_REQ_CODE);
        });
        discover_alias = getArguments().getString(Tag.DISCOVER_ALIAS);
        discoverName = getArguments().getString(Tag.DISCOVER_NAME);

        // Defaults that remain when the alias is none of newest, spotlight or trending.
        sortStrategy = "newest";
        sortStrategyName = "";
        if (translate != null) {
            sortStrategyName = translate.getMap().getSORTTYPENEW();
        }

        // Without an explicit sort, the alias picks one: for example, alias trending gives key
        // popular with the popular label, while an unknown alias keeps newest.
        if(getArguments().getString("SORT_STRATEGY") == null)
        {
            if("newest".equals(discover_alias))
            {
                sortStrategy = "newest";
                if (translate != null) {
                    sortStrategyName = translate.getMap().getSORTTYPENEW();
                }
            }
            if("spotlight".equals(discover_alias))
            {
                sortStrategy = "spotlight";
                if (translate != null) {
                    sortStrategyName = translate.getMap().getSORTTYPESPOTLIGHT();
                }
            }
            if("trending".equals(discover_alias))
            {
                sortStrategy = "popular";
                if (translate != null) {
                    sortStrategyName = translate.getMap().getSORTTYPEPOPULAR();
                }
            }
            Log.d("SortTests", "getStringExtra(SortStrategy == null");
        }
        else
        {
            // An explicit sort in the arguments wins over the alias, and its name is taken exactly
            // as given.
            sortStrategy = getArguments().getString("SORT_STRATEGY");
            sortStrategyName = getArguments().getString("SORT_STRATEGY_NAME");
            Log.d("SortTests", "getStringExtra(SortStrategy != null");
        }
        // Runs after discoverName is read, because the tab title and the analytics category both
        // come from it.
        setupTabBar(view);

        progressBar = view.findViewById(R.id.progressBar);
        rv = view.findViewById(R.id.recycler_view);
        // Five columns on a tablet and two on a phone; the margins below scale with the same
        // check.
        int spanCount = ViewUtil.isTablet(context) ? 5 : 2;

        int itemMarginHorizontal = ViewUtil.dpToPx(context, ViewUtil.isTablet(context) ? 24f : 16f);
        int itemMarginVertical = ViewUtil.dpToPx(context, ViewUtil.isTablet(context) ? 6f : 4f);
        int topAlt = ViewUtil.dpToPx(context, 10f);

        mLayoutManager = new GridLayoutManager(context, spanCount);
        // Types 1000, 1002 and 1003 fill the whole row, while type 1001 takes one column, so a
        // phone shows two flyers per row and a tablet five.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                if (viewType == 1002) {
                    return spanCount; // full width
                } else if (viewType == 1001) {
                    return 1; // one item per span
                } else if (viewType == 1000){
                    return spanCount;
                } else if (viewType == 1003){
                    return spanCount;
                }
                return 0;
            }
        });
        mLayoutManager.getSpanSizeLookup().setSpanIndexCacheEnabled(true);

        adapter = new DiscoverItemAdapter(context, this);
        rv.setLayoutManager(mLayoutManager);
        rv.addItemDecoration(new FlyerGridDecoration(itemMarginHorizontal, itemMarginVertical, spanCount, topAlt));
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll reports the last visible grid position to the presenter.
                presenter.setLastVisiblePosition(mLayoutManager.findLastVisibleItemPosition());
            }
        });

        favoriteController = new FavoritesActionHelper();
    }
    /**
     * Called with the changed store ids and whether they were added; it shows a confirmation and
     * redraws the affected rows.
     */
    private void updateUI(List<Integer> storeIds, boolean isStoreAdded) {
        // Skips all UI work when the activity is gone or finishing.
        if (!hasActiveContext()) {
            return;
        }
        String text = AppUtils.getTextByKey(isStoreAdded ? FlyerEnum.ALS_FAVORIET : FlyerEnum.VERVIJDER_favoriet);
        // Prefers the host callback's snackbar, falls back to a DiscoverActivity message, and
        // otherwise shows nothing but still refreshes the rows.
        if (hostCallback != null) {
            hostCallback.showSnackBar(text);
        } else if (getActivity() != null && getActivity() instanceof DiscoverActivity) {
            ((DiscoverActivity) getActivity()).animateLayoutMessage(text);
        }

        // Redraws the rows of these stores so their favorite state matches the change.
        adapter.invalidateItems(storeIds);
    }

    @Override
    protected void invalidate() {
        // The tab loads its list afresh each time it is shown, so the rows shown before go first.
        adapter.clear();
        // On the first show, updateData also creates the presenter before loading.
        updateData();
    }

    /**
     * Hides the back button, shows search opening SearchActivity, fills the city from the stored
     * location and the title from discoverName, then logs the analytics event.
     */
    private void setupTabBar(View v) {
        back = v.findViewById(R.id.backTabFromToonAlle);
        search = v.findViewById(R.id.relativeLayoutSearch);
        imageViewLocation = v.findViewById(R.id.imageLocation);
        cityName = v.findViewById(R.id.cityName);
        cityName.setText(SettingsLocation.getInstance(FacebookSdk.getApplicationContext()).getCityName());
        mImageViewTabLeft = v.findViewById(R.id.imageViewTabBarLeft);
        mImageViewTabRight = v.findViewById(R.id.imageViewTabBarRight);
        mTextViewTabTitle = v.findViewById(R.id.textViewTabBarTitleDiscover);
        mTextViewTabTitle.setText(discoverName);

        back.setVisibility(View.GONE);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(v1 -> {
            Intent i = new Intent(getActivity(), SearchActivity.class);
            startActivity(i);
        });

        setupAnalytics();
    }

    /**
     * Sends an open_category event whose only parameter is the category name.
     */
    private void setupAnalytics() {
        Map<String, String> params = new HashMap<>();
        params.put("category", discoverName);
        BrabetorAnalytics.getInstance()
                .setContext(App.getAppContext())
                .initAnalytics()
                .handleAnalyticsEvent("open_category", params);
    }

    /* Implementation DiscoverItemAdapter.EventListener*/

    @Override
    public void onFlyerItemClick(ModelFlyerRefDto flyer) {
        // A flyer click does nothing when no host callback is set.
        if (hostCallback != null) {
            hostCallback.flyerClick(flyer);
        }
    }

    /**
     * True only while an activity is attached and not finishing.
     */
    private boolean hasActiveContext() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onFavoriteAdd(ModelFlyerRefDto item) {
        if(hasActiveContext()) {
            // Marks the action as removing when the store is already a favorite, so the same
            // button toggles.
            favoriteController.setActionIsRemoving(RealmDataService.isStoreFavorite(item.getStore_id()));
            // Guests see the welcome screen first, and the change is completed when it returns
            // under WELCOME_CODE.
            if (User.getInstance(FacebookSdk.getApplicationContext()).isGuestUser()) {
                AppUtils.storeChangeOpenWelcomeActivity(item, this, WELCOME_CODE);
            } else {
                // The helper reports back through updateUI with the store ids and whether they
                // were added.
                favoriteController.changeStoreState(getActivity(), item.getStore_id(), item.getName(), this::updateUI);
            }
        }
    }

    @Override
    public void onSortItemClick() {
        Log.d("SortTests", "intent Discover --> Sort");
        Intent sortIntent = new Intent(getActivity(), SortActivity.class);
        // The current sort key travels as ALIAS together with the category alias and name; the
        // answer returns under SORT_REQ_CODE.
        sortIntent.putExtra("ALIAS", sortStrategy);
        sortIntent.putExtra(Tag.DISCOVER_ALIAS, discover_alias);
        sortIntent.putExtra(Tag.DISCOVER_NAME, discoverName);
        sortIntent.putExtra("SORT_ACTIVITY", "RESULT_EXPECTING_ACTIVITY");
        startActivityForResult(sortIntent, SORT_REQ_CODE);
    }

    /* Contract interface*/
    @Override
    public void showProgress() {
        // Presenter callbacks that touch views run through runOnUiThread.
        runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));

    }

    @Override
    public void hideProgress() {
        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
    }

    @Override
    public void showProgressInAdapter() {
        runOnUiThread(() -> adapter.showProgress());
    }

    @Override
    public void hideProgressInAdapter() {
        runOnUiThread(() -> adapter.hideProgress());
    }

    @Override
    public void addData(ArrayList<Object> items) {
        runOnUiThread(() -> {
            adapter.update(items);
        });
    }

    @Override
    public void addSortStrategy(ArrayList<Object> objects) {
        adapter.addSortStrategy(objects);
    }

    @Override
    public int getDataSize() {
        // Counts every row the adapter holds, not only flyers.
        return adapter.getItemCount();
    }

    @Override
    public void setTitle(String title) {
        mTextViewTabTitle.setText(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for all three request codes.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == CITY_REQ_CODE) {
                cityName.setText(SettingsLocation.getInstance(FacebookSdk.getApplicationContext()).getCityName());
            } else if (requestCode == SORT_REQ_CODE) {
                if (data != null) {
                    // A sort result replaces both key and label, clears the shown rows and reloads
                    // through the existing presenter.
                    sortStrategy = data.getStringExtra("SORT_STRATEGY");
                    sortStrategyName = data.getStringExtra("SORT_STRATEGY_NAME");

                    adapter.clear();
                    updateData();
                }
            } else if (requestCode == WELCOME_CODE) {
                String storeName = data.getStringExtra("storeName");
                // The store id falls back to -1 when the extra is absent.
                int storeId = data.getIntExtra("storeId", -1);
                favoriteController.changeStoreState(getActivity(), storeId, storeName, this::updateUI);
            }
        }
    }

    /**
     * Builds the presenter once, bound to this fragment and to the alias at that moment; later
     * calls reuse it and only pass the current sort.
     */
    private void updateData() {
        if (presenter == null) {
            presenter = new DiscoverItemPresenter((AppCompatActivity) getActivity(), NewFlyFragment.this, discover_alias);
            presenter.attachView(this);
        }
        presenter.viewIsReady(sortStrategy, sortStrategyName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds the location icon each time the fragment starts.
        ViewBindingLogic.bindLocationIcon(imageViewLocation);
    }

}
