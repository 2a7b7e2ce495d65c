/*
 * Fetches popular cities and city search results for a city picker and passes both to the same
 * view method, setPopularCities. The constructor takes the activity-scoped NetworkRequestViewModel
 * and observes its continue-request events. When an event names the city search request, the
 * search is sent again with the last query text. searchCity stores its text before each request,
 * so that repeat always uses the latest query. attachView must run before any response arrives,
 * because the callbacks call the view without a null check.
 */
package nl.brabetor.app.presenter;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.HashSet;

import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.CitiesRequestManager;
import nl.brabetor.app.service.BaseCallback;

public class SearchCityPresenter {
    private HashSet<Integer> selected = new HashSet<>();
    private HashSet<Integer> unSelected = new HashSet<>();
    private ArrayList<Object> data = new ArrayList<Object>();
    private AppCompatActivity mContext;
    private ContractView mContractView;
    /**
     * Starts empty, so a continue event that arrives before any searchCity call repeats a search
     * for "".
     */
    private String searchValue = "";
    private final NetworkRequestViewModel viewModel;

    public SearchCityPresenter(AppCompatActivity mContext) {
        this.mContext = mContext;
        // ViewModelProviders.of(activity) returns a view model scoped to the activity, so every
        // presenter on the same activity shares one instance and its event stream.
        viewModel = ViewModelProviders.of(mContext).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
    }

    private void setupViewModelRequest() {
        // With the activity as lifecycle owner, events are delivered only while it is at least
        // started, and the observer is removed when it is destroyed.
        viewModel.getContinueRequestLiveData().observe(mContext, event -> {
            // Events are matched as strings against the enum's value, and any other event is
            // ignored.
            if (event  != null && event.equals(RequestNameEnum.CITIES_REQUEST_MANAGER__GET_CITY_SEARCH_RESULTS.getValue())) {
                Log.i("myTag", "::: - >   searchCity()");
                searchCity(searchValue);
            }
        });
    }

    public void attachView(ContractView contractView) {
        this.mContractView = contractView;
    }

    public void viewIsReady() {
        getPopularCities();
    }

    private void getPopularCities() {

        BaseCallback<Response> baseCallback = new BaseCallback<Response>() {
            @Override
            public void onSuccess(Response response, int status) {
                // Popular cities go through the same view method as search results, so each
                // response replaces what the view shows.
                mContractView.setPopularCities(response);
            }

            @Override
            public void onFailure(Object object, String error, int status) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };
        CitiesRequestManager.getInstance().getPopularLocations(mContext, baseCallback);
    }

    public void searchCity(String search) {
        this.searchValue = search;
        BaseCallback<nl.brabetor.app.dataModel.modelCityes.Response> baseCallback = new BaseCallback<nl.brabetor.app.dataModel.modelCityes.Response>() {
            @Override
            public void onSuccess(nl.brabetor.app.dataModel.modelCityes.Response response, int status) {
                // A response with a null item list is dropped, which leaves the previous list on
                // screen.
                if (response.getItems() != null) {
                    mContractView.setPopularCities(response);
                }
            }

            @Override
            public void onFailure(Object object, String error, int status) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };

        CitiesRequestManager.getInstance().getCitySearchResults(mContext, search, 0,  baseCallback);
    }

    public void onSelectCity(){
        // Choosing a city only closes the screen through the view.
        mContractView.finishActivity();
    }

    public void setAutodetectLocation(boolean isChecked) {
    }

    public void setLocation(ItemsItem item) {
    }

    public void clickSetChange() {
    }

    public void finish() {
    }

    public interface ContractView {
        void setPopularCities(Response response);

        void showProgress();

        void hideProgress();

        void finishActivity();
    }
}
