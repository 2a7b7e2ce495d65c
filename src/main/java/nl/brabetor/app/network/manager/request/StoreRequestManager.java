/*
 * Builds the store GET requests and turns their responses into typed models for the caller. Each
 * public method composes a relative path from its arguments and fills a NetworkModel with the auth
 * flag, request name and method type. It then hands that model and the activity to a new
 * NetworkManager and passes a NetworkCallBack that converts the response object and forwards it to
 * the caller's BaseCallback. The only state kept between calls is the lazily created singleton, so
 * the methods can be called in any order.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import nl.brabetor.app.config.Config;
import nl.brabetor.app.dataModel.ModelFlyers;
import nl.brabetor.app.dataModel.ModelLocationList;
import nl.brabetor.app.dataModel.ModelStore;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.realmModel.ModelStoresRealm;
import nl.brabetor.app.service.BaseCallback;

public class StoreRequestManager {


    // Singleton
    public static StoreRequestManager instance = null;

    private StoreRequestManager() {}

    /**
     * Creates the shared instance on the first call. Every later call returns that same object,
     * because the public field stays non-null once it is set.
     */
    public static StoreRequestManager getInstance() {
        if (instance == null)
            instance = new StoreRequestManager();

        return instance;
    }


    /**
     * Fetches one store by id; for example, storeId 42 requests the path stores/42. The result
     * reaches the caller only through the callback, not as a return value.
     */
    public void getStore(AppCompatActivity activity, int storeId, BaseCallback<ModelStore> callback) {
        String url = "stores/" + storeId;

        NetworkModel model = new NetworkModel();
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.STORE_REQUEST_MANAGER__GET_STORE);
        model.setMethodType("getNonBody");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                // Gson turns the already parsed response object back into JSON text so it can be
                // read again as a typed ModelStore. Most methods in this class use this same round
                // trip.
                String json = NetworkManager.gson.toJson(anyObject);
                ModelStore modelStore = NetworkManager.gson.fromJson(json, ModelStore.class);
                callback.onSuccess(modelStore, status);
            }

            @Override
            public void onFailure(String failureMessage) {
                // Failures reach the caller with a null first argument and code 0.
                // getPopularStores, getAllStores and getStoreLocations report failures in the same
                // shape.
                callback.onFailure(null, failureMessage, 0);
            }
        });
    }

    /**
     * Pages through spotlighted stores. With offset 20 and limit 10 the path is
     * stores/?offset=20&limit=10&filter.spotlight=true, so the caller steps offset by limit to
     * move page by page.
     */
    public void getPopularStores(AppCompatActivity activity, int offset, int limit, BaseCallback<ModelStores> callback) {
        String url = "stores/?offset="+offset+"&limit="+limit+"&filter.spotlight=true";

        NetworkModel model = new NetworkModel();
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.STORE_REQUEST_MANAGER__GET_POPULAR_STORES);
        model.setMethodType("getNonBody");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                // The try also wraps the caller's onSuccess. Any exception from the conversion or
                // from that callback is printed and turned into onInvalidResponse.
                try {
                    String json = NetworkManager.gson.toJson(anyObject);
                    ModelStores modelStores = NetworkManager.gson.fromJson(json, ModelStores.class);
                    callback.onSuccess(modelStores, status);
                } catch (Exception e){
                    e.printStackTrace();
                    callback.onInvalidResponse();
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure(null, failureMessage, 0);
            }
        });
    }

    /**
     * Uses the same paging as getPopularStores but with filter.spotlight=false. The body is read
     * as ModelStoresRealm rather than ModelStores, so the two lists arrive in different model
     * types.
     */
    public void getAllStores(AppCompatActivity activity, int offset, int limit, BaseCallback<ModelStoresRealm> callback) {
        String url = "stores/?offset="+offset+"&limit="+limit+"&filter.spotlight=false";

        NetworkModel model = new NetworkModel();
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.STORE_REQUEST_MANAGER__GET_ALL_STORES);
        model.setMethodType("getNonBody");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                try {
                    String json = NetworkManager.gson.toJson(anyObject);

                    ModelStoresRealm modelStores = NetworkManager.gson.fromJson(json, ModelStoresRealm.class);
                    callback.onSuccess(modelStores, status);
                } catch (Exception e){
                    e.printStackTrace();
                    callback.onInvalidResponse();
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure(null, failureMessage, 0);
            }
        });
    }

    /**
     * Pages the flyers related to one store. Only the offset is chosen by the caller; the page
     * size is fixed by Config.DISCOVER_LIMIT. For storeId 5 and offset 0 the path is
     * stores/5/related-flyers?offset=0&limit= followed by that constant.
     */
    public void getRelatedFlyers(AppCompatActivity activity, int storeId, int offset, BaseCallback<ModelFlyers> callback) {
        String url = "stores/" + storeId + "/related-flyers?offset=" + offset + "&limit=" + Config.DISCOVER_LIMIT;

        NetworkModel model = new NetworkModel();
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.STORE_REQUEST_MANAGER__GET_RELATED_FLYERS);
        model.setMethodType("getNonBody");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                String json = NetworkManager.gson.toJson(anyObject);

                try {
                    ModelFlyers modelFlyers = NetworkManager.gson.fromJson(json, ModelFlyers.class);
                    callback.onSuccess(modelFlyers, status);
                } catch (IllegalStateException | JsonSyntaxException exception) {
                }
            }

            @Override
            public void onFailure(String message) {
                // A transport failure reaches the caller here, with a null first argument and
                // status 0.
                callback.onFailure(null, message, 0);
            }
        });
    }

    /**
     * sortStrategy chooses the path. A value of 1 asks for sorting by distance around location_lat
     * and location_lon; a value of 2 asks for the plain paged list. For storeId 5, offset 0, limit
     * 20 and strategy 1 at 51.5 and 5.0, the path is
     * stores/5/locations?offset=0&limit=20&sort_strategy=distance&filter.geo_lat=51.5&filter.geo_lon=5.0.
     */
    public void getStoreLocations(AppCompatActivity activity, int storeId, int offset, int limit, int sortStrategy, double location_lat, double location_lon, BaseCallback<ModelLocationList> callback) {
        String url = "";
        if (sortStrategy == 1) {
            url = "stores/" + storeId + "/locations?offset=" + offset + "&limit=" + limit + "&sort_strategy=distance&filter.geo_lat=" + location_lat + "&filter.geo_lon=" + location_lon;
        } else if (sortStrategy == 2){
            // Strategy 2 drops the coordinates, so location_lat and location_lon have no effect on
            // the request.
            url = "stores/" + storeId + "/locations?offset=" + offset + "&limit=" + limit;
        }

        NetworkModel model = new NetworkModel();
        model.setBody(new Object());
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.STORE_REQUEST_MANAGER__GET_STORE_LOCATIONS);
        model.setMethodType("getNonBody");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                String json = NetworkManager.gson.toJson(anyObject);

                try {
                    ModelLocationList modelLocationList = NetworkManager.gson.fromJson(json, ModelLocationList.class);
                    callback.onSuccess(modelLocationList, status);
                } catch (IllegalStateException | JsonSyntaxException exception) {
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure(null, failureMessage, 0);
            }
        });
    }

    /**
     * Fetches the initial letters of a store's locations, for example
     * stores/5/locations/initial-letters. The response skips the Gson round trip. The parsed
     * object is passed on as a raw List, so the element types depend on how NetworkManager parsed
     * the JSON.
     */
    public void getLocationsAlphabet(AppCompatActivity activity, int storeId, BaseCallback<List> callback){
        String url = "stores/" + storeId + "/locations/initial-letters";

        NetworkModel model = new NetworkModel();
        model.setBody(new Object());
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.STORE_REQUEST_MANAGER__GET_LOCATIONS_ALPHABET);
        model.setMethodType("getNonBody");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int statusCode, String response, Object anyObject) {
                // A JSON object or any other non-list value fails this check and goes to onFailure
                // instead of onSuccess.
                if (anyObject instanceof List) {
                    callback.onSuccess((List) anyObject, statusCode);
                } else {
                    // Unlike the other methods in this class, failures here carry an empty string
                    // rather than null as the first argument, still with code 0.
                    callback.onFailure("", "wrong response type", 0);
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure("", failureMessage, 0);
            }
        });
    }
}
