/*
 * Shows one discover category as a grid of flyers. The rows come from a DiscoverItemPresenter,
 * which is created with the category alias from the fragment arguments and started through
 * viewIsReady with a sort strategy. The presenter pushes rows, progress state and the title back
 * through the ContractView methods. While the list scrolls, the fragment reports the last visible
 * position to the presenter. Sorting and city selection take place in separate activities started
 * for a result. A sort result clears the adapter and restarts the presenter with the new strategy,
 * and a city result only updates the shown name.
 */
package nl.brabetor.app.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.SearchActivity;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.activityV2.SortActivity;
import nl.brabetor.app.adapter.DiscoverItemAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.decoration.FlyerGridDecoration;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.presenter.DiscoverItemPresenter;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class DiscoverItemFragment extends HostAwareFragment implements DiscoverItemPresenter.ContractView, DiscoverItemAdapter.EventListener {
    private RecyclerView rv;

    /**
     * Request codes that let onActivityResult tell the sort result apart from the location result.
     */
    private static final int SORT_REQ_CODE = 11;
    private static final int CITY_REQ_CODE = 12;

    private TextView mTextViewTabTitle;
    private TextView cityName;

    private ImageView mImageViewTabLeft;
    private ImageView mImageViewTabRight;
    private ImageView imageViewLocation;

    private View progressBar;

    /**
     * Alias sent to the presenter and to SortActivity; sortStrategyName is the label that goes
     * with it.
     */
    private String sortStrategy;
    private String sortStrategyName;
    private String discover_alias;
    private String discoverName;

    private DiscoverItemPresenter presenter;
    private TranslationResponseModel translate;

    private RelativeLayout back, search;
    private GridLayoutManager mLayoutManager;

    private DiscoverItemAdapter adapter;

    public DiscoverItemFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.discover_item, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        Context context = rootView.getContext();
        translate = App.getInstance().getTranslationModel();

        LinearLayout linearLayoutCity = rootView.findViewById(R.id.linearLayoutCity);
        // The city row gets its listener before the argument check, so it works even when the rest
        // of the screen is not set up.
        linearLayoutCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocationActivity.class);
                startActivityForResult(intent, CITY_REQ_CODE);
            }
        });

        // Without arguments the presenter, adapter, tab bar and list are never initialised.
        if (getArguments() == null)
            return;

        discover_alias = getArguments().getString(Tag.DISCOVER_ALIAS);
        discoverName = getArguments().getString(Tag.DISCOVER_NAME);

        sortStrategy = getArguments().getString("SORT_STRATEGY");
        sortStrategyName = getArguments().getString("SORT_STRATEGY_NAME");

        // A strategy passed in the arguments is used as given; otherwise one is chosen from the
        // category alias. For example, alias "trending" gives strategy "popular" with the label
        // "Populair", and any alias not listed falls back to "newest".
        if (TextUtils.isEmpty(sortStrategy)) {
            if ("newest".equals(discover_alias)) {
                sortStrategy = "newest";
                sortStrategyName = translate.getMap().getSORTTYPENEW();
            } else if ("spotlight".equals(discover_alias)) {
                sortStrategy = "spotlight";
                sortStrategyName = "Aanbevolen";
            } else if ("trending".equals(discover_alias)) {
                sortStrategy = "popular";
                sortStrategyName = "Populair";
            } else {
                sortStrategy = "newest";
                sortStrategyName = translate.getMap().getSORTTYPENEW();
            }
        }
        // The view is given both to the constructor and to attachView before anything else calls
        // the presenter.
        presenter = new DiscoverItemPresenter((AppCompatActivity) getActivity(), this, discover_alias);
        presenter.attachView(this);

        setupTabBar(rootView);
        progressBar = rootView.findViewById(R.id.progressBar);


        rv = rootView.findViewById(R.id.recycler_view);
        // Tablets show 5 columns and use wider spacing; phones show 2.
        final int gridCount = ViewUtil.isTablet(context) ? 5 : 2;
        final int left = convertDpToPx(context, ViewUtil.isTablet(context) ? 24 : 16);
        final int top = convertDpToPx(context, ViewUtil.isTablet(context) ? 6 : 4);
        final int bottom = convertDpToPx(context, 10);

        mLayoutManager = new GridLayoutManager(context, gridCount);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is assigned further down but before the RecyclerView does its first
                // layout, so the lookup always sees it.
                int viewType = adapter.getItemViewType(position);
                // Flyer cells take one span, every other row type spans the full width
                switch (viewType) {
                    case 1002:
                        return gridCount;
                    case 1001:
                        return 1;
                    case 1000:
                        return gridCount;
                    case 1003:
                        return gridCount;
                    default:
                        // Any other view type gets a span size of 0.
                        return 0;
                }
            }
        });
        // Span indexes are cached instead of being recounted from position 0 on every layout. This
        // depends on each span size following only from the row's view type.
        mLayoutManager.getSpanSizeLookup().setSpanIndexCacheEnabled(true);
        adapter = new DiscoverItemAdapter(context, this);

        rv.setLayoutManager(mLayoutManager);
        rv.addItemDecoration(new FlyerGridDecoration(left, top, gridCount, bottom));
        rv.setAdapter(adapter);
        // Declares that adapter changes do not alter the RecyclerView's own size, which lets it
        // skip a full relayout of itself on content updates.
        rv.setHasFixedSize(true);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // The position comes from the adapter's rows, so it includes full-width rows as
                // well as flyer cells.
                presenter.setLastVisiblePosition(mLayoutManager.findLastVisibleItemPosition());
            }
        });

        // First load, using the strategy from the arguments or the one derived from the alias.
        presenter.viewIsReady(sortStrategy, sortStrategyName);
    }

    /**
     * Only automatic detection gets the highlighted detect icon; every other selection type, and
     * an unknown one, shows the plain location icon. Because this runs from onStart, the icon is
     * refreshed after LocationActivity returns.
     */
    private void setupImageIcon() {
        Context context = App.getAppContext();
        String type = SettingsLocation.getInstance(context).getSelectType();
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.icn_small_location);
        if (SettingsLocation.SELECTED_TYPE_AUTOMATISH.equals(type))
            icon = ContextCompat.getDrawable(context, R.drawable.icn_small_location_detect_primary);
        if (SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF.equals(type))
            icon = ContextCompat.getDrawable(context, R.drawable.icn_small_location);
        if (SettingsLocation.SELECTED_TYPE_FROM_LIST.equals(type))
            icon = ContextCompat.getDrawable(context, R.drawable.icn_small_location);
        if (SettingsLocation.SELECTED_TYPE_FROM_MAP.equals(type))
            icon = ContextCompat.getDrawable(context, R.drawable.icn_small_location);
        imageViewLocation.setImageDrawable(icon);
    }

    private void setupTabBar(View rootView) {
        back = rootView.findViewById(R.id.backTabFromToonAlle);
        search = rootView.findViewById(R.id.relativeLayoutSearch);
        imageViewLocation = rootView.findViewById(R.id.imageLocation);
        cityName = rootView.findViewById(R.id.cityName);
        // Filled from stored settings; after a city is chosen, onActivityResult updates it again.
        cityName.setText(SettingsLocation.getInstance(App.getAppContext()).getCityName());
        mImageViewTabLeft = rootView.findViewById(R.id.imageViewTabBarLeft);
        mImageViewTabRight = rootView.findViewById(R.id.imageViewTabBarRight);
        mTextViewTabTitle = rootView.findViewById(R.id.textViewTabBarTitleDiscover);
        mTextViewTabTitle.setText(discoverName);

        // The back button pops the back stack of the fragment manager that holds this fragment.
        // The Intent built here is never used.
        back.setOnClickListener(v -> {
            new Intent().putExtra(ModelLocationSettings.TagModelLocationSettings,
                    SettingsLocation.getInstance(App.getAppContext()).getCityName());
            getFragmentManager().popBackStack();
        });

        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(v -> {
            Intent intentOpen = new Intent(getActivity(), SearchActivity.class);
            startActivity(intentOpen);
        });
        // Each call to setupTabBar, that is each onViewCreated that has arguments, sends one
        // category-open event.
        setupAnalytics();
    }

    /**
     * Multiplies by screen density and truncates. For example, 16dp at density 2.75 gives 44px.
     */
    public int convertDpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    private void setupAnalytics() {
        Map<String, String> analyticMap = new HashMap<>();
        analyticMap.put("category", discoverName);
        BrabetorAnalytics.getInstance().setContext(App.getAppContext()).initAnalytics().handleAnalyticsEvent("open_category", analyticMap);
    }

    @Override
    public void onFlyerItemClick(ModelFlyerRefDto dto) {
        // The tap is dropped when the fragment has no host callback.
        if (hostCallback != null) {
            hostCallback.flyerClick(dto);
        }
    }

    @Override
    public void onSortItemClick() {
        Intent sortIntent = new Intent(getActivity(), SortActivity.class);
        // The current strategy goes out as "ALIAS" together with the category alias and name; the
        // choice comes back under SORT_REQ_CODE.
        sortIntent.putExtra("ALIAS", sortStrategy);
        sortIntent.putExtra(Tag.DISCOVER_ALIAS, discover_alias);
        sortIntent.putExtra(Tag.DISCOVER_NAME, discoverName);
        sortIntent.putExtra("SORT_ACTIVITY",
                "RESULT_EXPECTING_ACTIVITY");
        startActivityForResult(sortIntent, SORT_REQ_CODE);
    }

    @Override
    public void showProgress() {
        // The progress and data updates below go through runOnUiThread. addSortStrategy,
        // getDataSize and setTitle touch the adapter and views directly on the caller's thread.
        runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
    }


    @Override
    public void hideProgress() {
        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
    }

    @Override
    public void showProgressInAdapter() {
        // Posting to the RecyclerView runs the adapter change after any layout or scroll pass
        // already in progress, because changing the adapter during those passes is not allowed.
        runOnUiThread(() -> rv.post(() -> adapter.showProgress()));
    }

    @Override
    public void hideProgressInAdapter() {
        runOnUiThread(() -> rv.post(() -> adapter.hideProgress()));
    }

    @Override
    public void addData(ArrayList<Object> sortedList) {
        runOnUiThread(() -> adapter.update(sortedList));
    }

    @Override
    public void addSortStrategy(ArrayList<Object> strategyList) {
        adapter.addSortStrategy(strategyList);
    }

    @Override
    public int getDataSize() {
        // Counts every adapter row, not only flyers.
        return adapter.getItemCount();
    }

    @Override
    public void setTitle(String title) {
        mTextViewTabTitle.setText(title);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);
        // Cancelled or failed results are ignored for both request codes.
        if (resCode == Activity.RESULT_OK) {
            if (reqCode == CITY_REQ_CODE) {
                // Only the name changes here; the location icon is refreshed in onStart.
                cityName.setText(SettingsLocation.getInstance(FacebookSdk.getApplicationContext()).getCityName());
                return;
            }

            if (reqCode == SORT_REQ_CODE && intent != null) {
                // If the result lacks these extras, both fields become null and are passed to the
                // presenter as null.
                sortStrategy = intent.getStringExtra("SORT_STRATEGY");
                sortStrategyName = intent.getStringExtra("SORT_STRATEGY_NAME");
                // Old rows are removed first so the reload under the new sort starts from an empty
                // list.
                adapter.clear();

                presenter.viewIsReady(sortStrategy, sortStrategyName);
            }
        }
    }

    @Override
    public void onFavoriteAdd(ModelFlyerRefDto dto) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including return from LocationActivity, so the icon matches the
        // current selection type.
        setupImageIcon();
    }
}
