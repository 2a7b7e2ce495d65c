/*
 * Builds search requests for the suggestion and result endpoints as authenticated GETs with no
 * body. The user's query is passed through Uri.encode before it is put into the URL. Each response
 * is written back to JSON and read into SearchResult or ModelSearchResults for the callback.
 */
package nl.brabetor.app.network.manager.request;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.dataModel.modelSearchResult.ModelSearchResults;
import nl.brabetor.app.dataModel.modelSearchResult.SearchResult;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

/**
 * Handles search suggestions and paged search results. Query values are URL-encoded, and failures
 * reach the callback's onFailure.
 */
public class SearchRequestManager {

    /**
     * Lazily created singleton holder. It is public.
     */
    public static SearchRequestManager instance;

    private SearchRequestManager() {
    }

    public static SearchRequestManager getInstance() {
        if (instance == null) {
            instance = new SearchRequestManager();
        }
        return instance;
    }

    /**
     * Suggestions are capped at 20 per request.
     */
    public void getSearchSuggestions(AppCompatActivity activity, final BaseCallback<SearchResult> callback, String searchQuery) {
        // Uri.encode escapes reserved characters and spaces. For example, "red shoes" becomes
        // "red%20shoes", so the text cannot break the query string.
        String url = "search/suggest?limit=20&filter.query=" + Uri.encode(searchQuery);
        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.SEARCH_REQUEST_MANAGER__GET_SEARCH_SUGGESTIONS);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, false, networkModel, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {
                String json = NetworkManager.gson.toJson(body);
                SearchResult response = NetworkManager.gson.fromJson(json, SearchResult.class);
                callback.onSuccess(response, responseCode);
            }

            @Override
            public void onFailure(String errorMsg) {
                callback.onFailure(null, errorMsg, 0);
            }
        });
    }

    /**
     * offset and limit page through the results, and filter becomes the scope parameter.
     */
    public void getSearchResult(AppCompatActivity activity, String locationFilter, int offset, int limit, String filter, final BaseCallback<ModelSearchResults> callback, String searchQuery) {
        // Only searchQuery is encoded. The filter value goes in as given, so it must not need
        // escaping. For example, offset 0, limit 10, query "red shoes" and filter "all" give
        // "search2?offset=0&limit=10&filter.query=red%20shoes&filter.scope=all&option.max_innerpage_hits=3".
        String url = "search2?offset=" + offset + "&limit=" + limit + "&filter.query=" + Uri.encode(searchQuery) + "&filter.scope=" + filter + "&option.max_innerpage_hits=3";
        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.SEARCH_REQUEST_MANAGER__GET_SEARCH_RESULT);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, false, networkModel, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {
                String json = NetworkManager.gson.toJson(body);
                // The body is mapped into ModelSearchResults the same way as suggestions are
                // mapped into SearchResult.
                ModelSearchResults response = NetworkManager.gson.fromJson(json, ModelSearchResults.class);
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
