/*
 * Shows a store's locations in a paged list with a letter index beside it. On create it reads the
 * store id, count and name from the intent, builds the header texts, and requests the first
 * distance-sorted page plus the letter list. More pages load when the scroll listener runs its
 * callback, using the adapter's current size as the offset. Tapping a letter switches to
 * alphabetical order and keeps requesting pages until a city starting with that letter appears,
 * then scrolls to it. The isLoading and destroyed flags hold back repeat requests, and a view
 * model signal re-issues the location request.
 */
package nl.brabetor.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.AlphabetAdapter;
import nl.brabetor.app.adapter.LocationItemAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocation;
import nl.brabetor.app.dataModel.ModelLocationList;
import nl.brabetor.app.helper.EndReachScrollListener;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.StoreRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class LocationsActivity extends BaseActivity implements AlphabetAdapter.EventListener {


    /**
     * Sort codes passed straight to the store request manager as the sort parameter.
     */
    public static final int STRATEGY_DISTANCE = 1;
    public static final int STRATEGY_ALPHABETICAL = 2;
    private final String TAG = LocationsActivity.class.getName();
    private static final int PAGE_SIZE = 50;
    /**
     * Limit for the next request only; getStoreLocations resets it to PAGE_SIZE after each call,
     * so the raised value of 100 applies to one letter-search retry.
     */
    private int requestLimit = PAGE_SIZE;

    private int storeId;
    private int storeCount;
    private String storeName;

    private RecyclerView rv;
    private RecyclerView rvAlphabet;
    private ImageView back;
    private TextView tabTitle;
    private ImageView imageView;


    private TranslationResponseModel translate;
    private View progressLayout;

    private EndReachScrollListener endReachListener;
    private LinearLayoutManager mLayoutManager;
    private LocationItemAdapter adapter;
    AlphabetAdapter alphabetAdapter;
    int sortStrategy;
    private boolean destroyed;
    private boolean isLoading;

    private NetworkRequestViewModel viewModel;

    public LocationsActivity() {
        // Built before any view exists; the runnable reads adapter and flags only when it runs. It
        // loads nothing while the adapter holds at most one row, while a request is in flight, or
        // after onDestroy.
        endReachListener  = new EndReachScrollListener(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() > 1) {
                    if (!destroyed && !isLoading)
                        getStoreLocations(sortStrategy, "");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        translate = App.getInstance().getTranslationModel();

        setupTabBar();

        progressLayout = findViewById(R.id.layout_progress);

        storeId = getIntent().getIntExtra(Tag.STORE_ID,0);
        storeCount = getIntent().getIntExtra(Tag.STORE_LOCATIONS_COUNT,0);
        storeName = getIntent().getStringExtra("STORE_NAME");


        // Header line made of the count, the localized label (or its key when no translation
        // exists) and the store name.
        String scTitle = storeCount+ " " + getTextByKey(LocationEnum.LOCATIES.getValue(), translate) + " " + storeName;
        String scSubTitle = LocationEnum.translation(translate,LocationEnum.LOCATION_HEADER);
        // The translated subtitle is used as a format string filled with the store name; a missing
        // translation gives an empty subtitle.
        if(!TextUtils.isEmpty(scSubTitle)){
            scSubTitle = String.format(scSubTitle, storeName);
        } else scSubTitle = "";
        rvAlphabet = findViewById(R.id.rvLocations);
        alphabetAdapter = new AlphabetAdapter(this);
        // The letter list itself never scrolls vertically.
        rvAlphabet.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvAlphabet.setAdapter(alphabetAdapter);

        rv = findViewById(R.id.rv);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        adapter = new LocationItemAdapter(this, scTitle, scSubTitle, storeCount);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(adapter);

        // Distance order is the default, and the view model must be assigned before
        // setupViewModelRequest registers its observer.
        sortStrategy = STRATEGY_DISTANCE;
        viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();

        rv.addOnScrollListener(endReachListener);
        getStoreLocations(sortStrategy, "");
        getAlphabetList();
        Api.pageView("store-locations", storeId);
    }

    private void setupViewModelRequest(){
        viewModel.getContinueRequestLiveData().observe(this, requestName -> {
            // Only a continue signal for the store-locations request re-runs it; null and other
            // request names are ignored.
            if(requestName == null || !requestName.equals(RequestNameEnum.STORE_REQUEST_MANAGER__GET_STORE_LOCATIONS.getValue())){
                return;
            }
            Log.i(TAG, "::: - > getStoreLocations();");
            getStoreLocations(sortStrategy,"");
        });
    }

    @Override
    protected void connectedToNetwork() {
        if (context != null) {
            String networkState = SharedPreferencesHelper.getString(context, "network_state");
            // The flag is removed before recreate so the new instance does not recreate again.
            if (networkState != null && networkState.equals("no_network")) {
                SharedPreferencesHelper.removeData(context, "network_state");
                recreate();
            }
        }
    }

    //---------------------------------------------------------------//
    //-----  locations
    private void getStoreLocations(final int sortStrategy, String letter) {
        // Set before the request and cleared in every callback path, so the scroll callback cannot
        // stack requests.
        isLoading = true;
        BaseCallback callback = new BaseCallback<ModelLocationList>() {
            @Override
            public void onFailure(Object tag, String errorResponse, int errorCode) {
                isLoading = false;
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ModelLocationList object, int code) {
                isLoading = false;
                List<ModelLocation> storeList = object.getItems();
                // An empty page ends loading, including a letter search that ran out of data
                // without a match.
                if (storeList.isEmpty()) {
                    progressLayout.setVisibility(View.GONE);
                    return;
                }

                if (sortStrategy == STRATEGY_ALPHABETICAL && !TextUtils.isEmpty(letter)) {
                    adapter.updateData(storeList, storeName);
                    int position = findItemPosition(storeList, letter);
                    if (position >= 0) {
                        // Converts the match index within the page to an adapter row. If the
                        // adapter now holds 100 items and the page had 50, the page starts at row
                        // 51 (the +1 matches the one-row shift also used in onAlphabetItemClick);
                        // a match at index 3 scrolls to row 54.
                        int scrollPosition = (adapter.getSize() + 1) - storeList.size();
                        scrollPosition += position;
                        mLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                        adapter.notifyDataSetChanged();
                        progressLayout.setVisibility(View.GONE);
                    } else if (!destroyed) {
                        // No city with that letter in this page: request the next one at a larger
                        // limit, repeating until a match or an empty page; the destroyed check
                        // stops the chain after onDestroy.
                        requestLimit = 100;
                        getStoreLocations(sortStrategy, letter);
                    }
                } else {
                    progressLayout.setVisibility(View.GONE);
                    adapter.update(storeList, storeName);
                }
            }

            @Override
            public void onInvalidResponse() {isLoading = false; progressLayout.setVisibility(View.GONE);}

        };

        // The stored location is parsed twice, once per coordinate.
        double userLatitude = getLocation().lat;
        double userLongitude = getLocation().lon;
        // The offset is the number of items already held, not a page number, so clearing the
        // adapter restarts from the first item.
        int page = adapter.getSize();
        StoreRequestManager.getInstance().getStoreLocations(LocationsActivity.this, storeId, page,
                requestLimit, sortStrategy, userLatitude, userLongitude, callback);
        Log.d("loc_study", String.format("offset: %s, limit: %s", page, requestLimit));
        // Reset after the request is issued, so a raised limit never carries over to later scroll
        // loads.
        requestLimit = PAGE_SIZE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Later callbacks see this flag and skip the letter-search retry; the scroll listener is
        // detached as well.
        destroyed = true;
        rv.removeOnScrollListener(endReachListener);
    }

    public LocationPointModel getLocation(){
        double uLat = Api.appProps.getDefaultLatitude();
        double uLon = Api.appProps.getDefaultLongitude();

        // When no location is stored, the app's default coordinates are used as the fallback text.
        String dataString = SharedPreferencesHelper.getLatLong(context, SettingsLocation.LAT_LONG, "{lat="+uLat+",lon="+uLon+"}");
        LocationPointModel location = new Gson().fromJson(dataString, LocationPointModel.class);
        return location;
    }

    @Override
    public void onAlphabetItemClick(String letter) {
        // In alphabetical order, an already loaded match is scrolled to without a request;
        // otherwise loading continues from the current offset.
        if(sortStrategy == STRATEGY_ALPHABETICAL){
            List<ModelLocation> list = adapter.getItems();
            int position = findItemPosition(list, letter);
            if (position >= 0) {
                mLayoutManager.scrollToPositionWithOffset(position + 1, 0);
                return;
            }
        }  else {
            // Coming from distance order the list is emptied so the alphabetical request starts at
            // offset 0.
            adapter.clearList();
        }
        sortStrategy = STRATEGY_ALPHABETICAL;
        progressLayout.setVisibility(View.VISIBLE);
        getStoreLocations(sortStrategy, letter);
    }

    /**
     * Returns the index of the first location whose city name begins with exactly this letter
     * (case-sensitive), or -1. Empty names are skipped; an exception, such as a null city, ends
     * the search and returns -1.
     */
    private int findItemPosition(List<ModelLocation> list, String letter){
        int position = -1;
        if (list != null && !list.isEmpty()) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    String name = list.get(i).getCity().getName();
                    if (TextUtils.isEmpty(name)) continue;
                    if (name.substring(0, 1).equals(letter)) {
                        position = i;
                        break;
                    }
                }
            } catch (Exception e) {

            }
        }
        return position;
    }

    private void getAlphabetList() {
        BaseCallback callback = new BaseCallback<List>() {
            @Override
            public void onSuccess(List object, int code) {
                progressLayout.setVisibility(View.GONE);
                // The letter column's parent is made visible only once letters arrive; on failure
                // it keeps its layout visibility.
                alphabetAdapter.update(object);
                ((View)rvAlphabet.getParent()).setVisibility(View.VISIBLE);
                rvAlphabet.setAdapter(alphabetAdapter);
            }

            @Override
            public void onFailure(Object tag, String errorResponse, int errorCode) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onInvalidResponse() {

            }
        };
        StoreRequestManager.getInstance().getLocationsAlphabet(this, storeId, callback);
    }

    //---------------------------------------------------------------//
    //-----  action bar
    private void setupTabBar(){
        back = findViewById(R.id.imageViewTabBarLeft);
        tabTitle = findViewById(R.id.textViewTitle);
        // Tab title uses the same localized label as the header.
        tabTitle.setText(getTextByKey(LocationEnum.LOCATIES.getValue(), translate));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //---------------------------------------------------------------//
    //--- translation
    private String getTextByKey(String key, TranslationResponseModel translation){
        String localisedText = null;

        if( translation != null) {
            // Only the LOCATIES key has a translation; any other key, a null translation model or
            // a missing text returns the key itself.
            if(LocationEnum.LOCATIES.getValue().equals(key))        localisedText = translation.getMap().getSTOREPAGELOCATIONSNAVIGATIONTITLE();

            if(localisedText != null)
                return localisedText;
        }
        return key;
    }

}
