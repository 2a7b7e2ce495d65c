/*
 * Loads data for the discover screen: the main view, one feed page, and the expanded category
 * list. Each builds a query with Config.DISCOVER_LIMIT plus a location filter, sends an
 * authenticated GET with no body, and maps the JSON into a discover model. getViewData takes its
 * location filter from the caller. The other two read it from SettingsLocation on the application
 * context.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;

import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Config;
import nl.brabetor.app.dataModel.ModelDiscoverFeedDto;
import nl.brabetor.app.dataModel.ModelDiscoverView;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.settings.SettingsLocation;

public class DiscoverViewRequestManager {

    /**
     * Lazily created singleton holder. It is public.
     */
    public static DiscoverViewRequestManager instance;

    private DiscoverViewRequestManager() {}

    public static DiscoverViewRequestManager getInstance() {
        if (instance == null) {
            instance = new DiscoverViewRequestManager();
        }
        return instance;
    }

    /**
     * locationFilter is appended right after the limit value as-is. It must be empty or start with
     * "&" to stay part of the query string.
     */
    public void getViewData(final AppCompatActivity activity, String locationFilter, final BaseCallback<ModelDiscoverView> callback) {

        String url = "views/discover?limit=" + Config.DISCOVER_LIMIT + locationFilter;

        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.DISCOVER_VIEW_REQUEST_MANAGER__GET_VIEW_DATA);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, false, networkModel, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {
                String json = NetworkManager.gson.toJson(body);
                // If the body cannot be mapped to ModelDiscoverView, the exception is caught here.
                // In that case neither onSuccess nor onFailure runs for this request.
                try {
                    ModelDiscoverView response = NetworkManager.gson.fromJson(json, ModelDiscoverView.class);
                    callback.onSuccess(response, responseCode);
                } catch (IllegalStateException | JsonSyntaxException e) {
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                callback.onFailure(null, errorMsg, 0);
            }
        });
    }

    /**
     * Loads one page of a feed. sortStrategy must not be null, because its length is read, but it
     * may be empty.
     */
    public void getFeedData(final AppCompatActivity activity, final String feedId, int offset, String sortStrategy, final BaseCallback<ModelDiscoverFeedDto> callback) {

        // For example, feedId "abc" and offset 0 give "views/discover/feeds/abc?offset=0&limit="
        // followed by DISCOVER_LIMIT and the current location filter.
        String url = "views/discover/feeds/" + feedId + "?offset=" + offset + "&limit=" + Config.DISCOVER_LIMIT + SettingsLocation.getInstance(App.getAppContext()).getLocationFilter();

        // An empty sortStrategy leaves the parameter out, so the server's default order applies.
        // "price" would add "&sort_strategy=price".
        if (sortStrategy.length() > 0) {
            url += "&sort_strategy=" + sortStrategy;
        }

        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.DISCOVER_VIEW_REQUEST_MANAGER__GET_FEED_DATA);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, false, networkModel, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {

                String json = NetworkManager.gson.toJson(body);
                // Unlike getViewData, a mapping exception here is not caught and is thrown from
                // the response handler.
                ModelDiscoverFeedDto response = NetworkManager.gson.fromJson(json, ModelDiscoverFeedDto.class);
                callback.onSuccess(response, responseCode);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures pass a null error body and code 0.
                callback.onFailure(null, errorMsg, 0);
            }
        });
    }

    /**
     * Uses the same limit and stored location filter as the feed call, on the categories path. The
     * result reuses the ModelDiscoverView type.
     */
    public void getExpandedCategories(final AppCompatActivity activity, final BaseCallback<ModelDiscoverView> callback) {

        String url = "views/discover/categories?limit=" + Config.DISCOVER_LIMIT + SettingsLocation.getInstance(App.getAppContext()).getLocationFilter();

        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.DISCOVER_VIEW_REQUEST_MANAGER__GET_EXPANDED_CATEGORIES);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, false, networkModel, activity);

        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {

                String json = NetworkManager.gson.toJson(body);
                ModelDiscoverView response = NetworkManager.gson.fromJson(json, ModelDiscoverView.class);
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
