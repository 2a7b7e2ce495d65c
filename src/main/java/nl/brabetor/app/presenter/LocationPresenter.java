/*
 * Backs a location settings screen: it loads popular cities for the view, reads and writes the
 * stored location settings, and after a location change downloads all stores into the local Realm
 * store. A regular change shows progress, and once a result arrives closes the activity through
 * the view, whereas the first-launch variant only saves the stores. Requests whose names the
 * shared NetworkRequestViewModel emits for popular locations or for all stores are reissued by an
 * observer registered in the constructor.
 */
package nl.brabetor.app.presenter;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.CitiesRequestManager;
import nl.brabetor.app.network.manager.request.StoreRequestManager;
import nl.brabetor.app.realmModel.ModelStoresRealm;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;

public class LocationPresenter {

    private ContractView mContractView;
    private AppCompatActivity mContext;
    /**
     * Obtained in the constructor, so the activity must already be usable as a lifecycle owner
     * when the presenter is created.
     */
    private final NetworkRequestViewModel viewModel;

    private HashSet<Integer> selected = new HashSet<>();
    private HashSet<Integer> unSelected = new HashSet<>();
    private ArrayList<Object> data = new ArrayList<>();


    public interface ContractView {
        void setPopularCities(Response response);

        void showProgress();

        void hideProgress();

        void finishActivity();
    }

    public LocationPresenter(AppCompatActivity context) {
        this.mContext = context;

        viewModel = ViewModelProviders.of(context).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
    }

    private void setupViewModelRequest() {
        // Only the popular-locations and all-stores names trigger a reissue; the all-stores replay
        // uses saveAllStores, which shows progress and closes the screen when done.
        viewModel.getContinueRequestLiveData().observe(mContext, nameRequest -> {

            if (nameRequest != null) {

                if (nameRequest.equals(RequestNameEnum.CITIES_REQUEST_MANAGER__GET_POPULAR_LOCATIONS.getValue())) {
                    Log.i("myTag", "::: - >  getPopularCities()");
                    getPopularCities();

                } else if (nameRequest.equals(RequestNameEnum.STORE_REQUEST_MANAGER__GET_ALL_STORES.getValue())) {
                    Log.i("myTag", "::: - >    saveAllStores();()");
                    saveAllStores();

                }
            }
        });
    }

    public void attachView(ContractView view) {
        this.mContractView = view;
    }

    /**
     * Assumes attachView was called first, otherwise the progress indicator and city list have no
     * view to reach.
     */
    public void viewIsReady() {
        getPopularCities();

    }

    /**
     * Later callbacks check mContractView and skip view updates once it is null.
     */
    public void destroy() {
        mContractView = null;
        mContext = null;
    }


    public void clickSetChange() {
    }

    public void setAutodetectLocation(boolean autodetectLocationState) {
    }

    public void finish() {
    }

    /**
     * Every outcome hides the progress indicator when a view is attached; only success delivers
     * the cities.
     */
    private void getPopularCities() {
        if (mContractView != null) {
            mContractView.showProgress();
        }

        BaseCallback<Response> callback = new BaseCallback<Response>() {
            @Override
            public void onSuccess(Response response, int requestType) {
                if (mContractView != null) {
                    mContractView.hideProgress();
                    mContractView.setPopularCities(response);
                }
            }

            @Override
            public void onInvalidResponse() {
                if (mContractView != null) {
                    mContractView.hideProgress();
                }
            }

            @Override
            public void onFailure(Object response, String message, int resultCode) {
                if (mContractView != null) {
                    mContractView.hideProgress();
                }
            }
        };
        CitiesRequestManager.getInstance().getPopularLocations(mContext, callback);
    }

    /**
     * Saves the city as an automatically detected location with no slug and no range, keeping only
     * the name and coordinates.
     */
    public void saveAutodetectedLocationCityName(String cityName, LocationPointModel locationLatLong) {
        SettingsLocation.getInstance(mContext)
                .saveLocationSettings(SettingsLocation.SELECTED_TYPE_AUTOMATISH,
                        cityName,
                        null,
                        locationLatLong,
                        null
                );
    }

    /**
     * Builds a snapshot of the stored settings, reading each field separately from
     * SettingsLocation.
     */
    public ModelLocationSettings getLocationSettings() {
        ModelLocationSettings m = new ModelLocationSettings();

        m.cityName = SettingsLocation.getInstance(mContext).getCityName();
        m.slug = SettingsLocation.getInstance(mContext).getSlug();
        m.selectType = SettingsLocation.getInstance(mContext).getSelectType();
        m.range = SettingsLocation.getInstance(mContext).getRange();
        m.latLon = SettingsLocation.getInstance(mContext).getLatLon();

        return m;
    }

    /**
     * Persists the chosen settings, logs a location_changed event with the city name, then reloads
     * all stores for the new location.
     */
    public void setupLocationData(ModelLocationSettings data) {
        SettingsLocation.getInstance(mContext)
                .saveLocationSettings(data.selectType, data.cityName, data.slug, data.latLon, data.range);


        Map<String, String> map = new HashMap<>();
        map.put("city_name", data.cityName);
        BrabetorAnalytics.getInstance().setContext(mContext).initAnalytics().handleAnalyticsEvent("location_changed", map);


        saveAllStores();
    }

    /**
     * Same save and analytics event as setupLocationData, but stores are reloaded through the
     * variant that does not show progress.
     */
    public void setupLocationDataForFirstLaunched(ModelLocationSettings data) {
        SettingsLocation.getInstance(mContext)
                .saveLocationSettings(data.selectType, data.cityName, data.slug, data.latLon, data.range);

        Map<String, String> map = new HashMap<>();
        map.put("city_name", data.cityName);
        BrabetorAnalytics.getInstance().setContext(mContext).initAnalytics().handleAnalyticsEvent("location_changed", map);


        saveAllStoresFirstLaunched();
    }

    /**
     * Success only saves the stores; an invalid response hides progress and closes the activity if
     * a view is attached, and a failure does nothing.
     */
    private void saveAllStoresFirstLaunched() {

        BaseCallback<ModelStoresRealm> callback = new BaseCallback<ModelStoresRealm>() {
            @Override
            public void onSuccess(ModelStoresRealm response, int requestType) {
                RealmDataService.getInstance().saveGroupStores(response);
            }

            @Override
            public void onInvalidResponse() {
                getAllStoresResponseReceived(false, null);
            }

            @Override
            public void onFailure(Object response, String message, int resultCode) {

            }
        };
        StoreRequestManager.getInstance().getAllStores(mContext, 0, 100000, callback);

    }

    /**
     * Success saves the stores and closes the screen, an invalid response closes it without
     * saving, and a failure only hides progress so the screen stays open.
     */
    private void saveAllStores() {

        if (mContractView != null) {
            mContractView.showProgress();
        }
        BaseCallback<ModelStoresRealm> callback = new BaseCallback<ModelStoresRealm>() {
            @Override
            public void onSuccess(ModelStoresRealm response, int requestType) {
                getAllStoresResponseReceived(true, response);

            }

            @Override
            public void onInvalidResponse() {
                getAllStoresResponseReceived(false, null);
            }

            @Override
            public void onFailure(Object response, String message, int resultCode) {
                if (mContractView != null) {
                    mContractView.hideProgress();
                }

            }
        };

        StoreRequestManager.getInstance().getAllStores(mContext, 0, 100000, callback);
    }

    /**
     * A successful response is always saved; the screen is updated and closed only while a view
     * is attached.
     */
    private void getAllStoresResponseReceived(boolean success, ModelStoresRealm response) {
        if (success) {
            RealmDataService.getInstance().saveGroupStores(response);
        }
        if (mContractView != null) {
            mContractView.hideProgress();
            mContractView.finishActivity();
        }
    }
}
