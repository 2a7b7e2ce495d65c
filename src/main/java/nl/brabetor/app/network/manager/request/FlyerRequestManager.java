/*
 * Requests a single flyer by numeric id with an authenticated GET that has no body. The raw JSON
 * reply is converted into ResponseModelFlyer and passed to the callback.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

/**
 * Loads one flyer by id. Failures are passed on to the caller's onFailure.
 */
public class FlyerRequestManager {

    /**
     * Lazily created on the first getInstance call. The field is public.
     */
    public static FlyerRequestManager instance;

    private FlyerRequestManager() {}

    public static FlyerRequestManager getInstance() {
        if (instance == null) {
            instance = new FlyerRequestManager();
        }
        return instance;
    }

    /**
     * flyerId goes into the path, and locationFilter is appended straight after it.
     */
    public void getFlyer(final AppCompatActivity activity, int flyerId, String locationFilter, final BaseCallback<ResponseModelFlyer> callback) {

        // Nothing is placed between the id and the filter. For example, id 42 with an empty filter
        // gives "flyers/42", so a filter that adds query parameters must supply its own "?".
        String url = "flyers/" + flyerId + locationFilter;

        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.FLYER_REQUEST_MANAGER__GET_FLYER);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, false, networkModel, activity);

        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {

                String json = NetworkManager.gson.toJson(body);
                // The untyped body is written back to JSON, then read into the flyer model.
                ResponseModelFlyer response = NetworkManager.gson.fromJson(json, ResponseModelFlyer.class);
                callback.onSuccess(response, responseCode);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures pass a null error body and code 0.
                callback.onFailure(null, errorMsg, 0);
            }
        });
    }
}
