/*
 * Fetches the sort options for flyers and for stores from two GET endpoints that have no request
 * body. Each call sends the auth token and converts the returned JSON array into a List of
 * ModelSort in server order. Both methods are built the same way and differ only in the path.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

/**
 * Fetches the sort options the server offers for flyers and stores. Failures reach the callback's
 * onFailure.
 */
public class CapabilitiesRequestManager {

    /**
     * Lazily created on the first getInstance call. It is public, so it can also be set from
     * outside.
     */
    public static CapabilitiesRequestManager instance;

    private CapabilitiesRequestManager() {}

    public static CapabilitiesRequestManager getInstance() {
        if (instance == null) {
            instance = new CapabilitiesRequestManager();
        }
        return instance;
    }

    /**
     * Loads the sort strategies for flyers. The result list is built fresh on each successful
     * response.
     */
    public void getFlyerSortingStrategies(final AppCompatActivity activity, final BaseCallback<List<ModelSort>> callback) {

        String url = "capabilities/flyer/sort-strategies";

        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(new Object());
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.CAPABILITIES_REQUEST_MANAGER__GET_FLYER_SORTING_STRATEGIES);
        // "getNonBody" is the method type that the other GET-style calls here also use for
        // requests without a body.
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, false, networkModel, activity);

        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {

                String json = NetworkManager.gson.toJson(body);
                // The body is read as a JSON array. For example, a body of three sort objects
                // gives an array of length 3.
                ModelSort[] response = NetworkManager.gson.fromJson(json, ModelSort[].class);

                List<ModelSort> list = new ArrayList<>();

                // Copies the array into an ArrayList in the same order. An empty array gives an
                // empty list, which is still passed to onSuccess.
                for(int i = 0; i < response.length; ++i) {
                    list.add(response[i]);
                }

                callback.onSuccess(list, responseCode);

            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures pass a null error body and code 0.
                callback.onFailure(null, errorMsg, 0);
            }
        });
    }

    /**
     * Same flow as the flyer version, aimed at the store sort path.
     */
    public void getStoreSortingStrategies(final AppCompatActivity activity, final BaseCallback<List<ModelSort>> callback) {

        String url = "capabilities/store/sort-strategies";

        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(new Object());
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.CAPABILITIES_REQUEST_MANAGER__GET_FLYER_SORTING_STRATEGIES);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, false, networkModel, activity);

        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {

                String json = NetworkManager.gson.toJson(body);
                // Conversion is the same as above: an array of ModelSort, copied one by one into a
                // new list.
                ModelSort[] response = NetworkManager.gson.fromJson(json, ModelSort[].class);

                List<ModelSort> list = new ArrayList<>();

                for(int i = 0; i < response.length; ++i) {
                    list.add(response[i]);
                }

                callback.onSuccess(list, responseCode);

            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures pass a null error body and code 0, as in the flyer variant.
                callback.onFailure(null, errorMsg, 0);
            }
        });
    }
}
