/*
 * Loads sort options for either stores or flyers and hands them to the view together with the
 * alias the load was called with. viewIsReady picks the store list when from equals
 * "FROM_FAVORITE" or "IS_STORE_ACTIVITY", and the flyer list for any other value, including null.
 * Both loaders first save the alias in sortAlias. The view-model observer uses that saved alias to
 * repeat the flyer request when a continue event for the flyer sorting request arrives.
 */
package nl.brabetor.app.presenter;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import java.util.List;

import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.CapabilitiesRequestManager;
import nl.brabetor.app.service.BaseCallback;

public class SortActivityPresenter {
    private AppCompatActivity context;
    private ContractView contractView;
    private final NetworkRequestViewModel viewModel;

    /**
     * Alias from the most recent load by either loader. It is what a repeated flyer request sends.
     */
    private String sortAlias;

    public SortActivityPresenter(AppCompatActivity context){
        this.context = context;
        viewModel = ViewModelProviders.of(context).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
    }

    private void setupViewModelRequest() {
        viewModel.getContinueRequestLiveData().observe(context, event -> {
            if (event  != null && event.equals(RequestNameEnum.CAPABILITIES_REQUEST_MANAGER__GET_FLYER_SORTING_STRATEGIES.getValue())) {
                Log.i("myTag", "::: - >   getSortItemsForFlyers()");
                getSortItemsForFlyers(sortAlias);
            }
        });
    }

    public void attachView(ContractView contractView){
        this.contractView = contractView;
    }

    public void viewIsReady(String from, String alias){
        // The constants come first, so a null from takes the flyer branch instead of throwing. For
        // example, "IS_STORE_ACTIVITY" loads store options and "x" loads flyer options.
        if ("FROM_FAVORITE".equals(from) || "IS_STORE_ACTIVITY".equals(from)){
            getSortItemsForStores(alias);
        } else {
            getSortItemsForFlyers(alias);
        }
    }

    private void getSortItemsForFlyers(String alias){
        sortAlias = alias;
        BaseCallback<List<ModelSort>> baseCallback = new BaseCallback<List<ModelSort>>() {
            @Override
            public void onSuccess(List<ModelSort> response, int status) {
                 // The callback captures the alias parameter, not the field, so each response is
                 // paired with the alias of the call that made it.
                 contractView.setData(response, alias);
            }

            @Override
            public void onFailure(Object object, String error, int status) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };

        // Failures and invalid responses are ignored, and the view then receives no options.
        CapabilitiesRequestManager.getInstance().getFlyerSortingStrategies(context,baseCallback);
    }

    private void getSortItemsForStores(String alias){
        sortAlias = alias;
        BaseCallback<List<ModelSort>> baseCallback = new BaseCallback<List<ModelSort>>() {
            @Override
            public void onSuccess(List<ModelSort> response, int status) {
                contractView.setData(response, alias);
            }

            @Override
            public void onFailure(Object object, String error, int status) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };

        CapabilitiesRequestManager.getInstance().getStoreSortingStrategies(context,baseCallback);
    }

    public void destroy() {
    }

    public interface ContractView{
        /**
         * Only the two-argument setData is called by this presenter.
         */
        void setData(List<ModelSort> data);

        void setData(List<ModelSort> data, String alias);

        void showProgress();

        void hideProgress();
    }


}
