/*
 * Looks up cities in two ways: a paged search by name prefix, and a spotlight-only list. Both send
 * an authenticated GET with no body and convert the response into the same Response model. Only
 * the query string differs, mainly the filter.spotlight flag, which is false for search and true
 * for the popular list.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

/**
 * City lookups: a paged prefix search, and the spotlight list used for popular locations. Failures
 * reach the callback's onFailure.
 */
public class CitiesRequestManager {

    /**
     * Held once and created on the first getInstance call. The field is public.
     */
    public static CitiesRequestManager instance;

    private CitiesRequestManager() {}

    public static CitiesRequestManager getInstance() {

        if (instance == null) {
            instance = new CitiesRequestManager();
        }
        return instance;
    }

    /**
     * The offset pages through results, and the filter string is matched as a prefix of the city
     * name.
     */
    public void getCitySearchResults(final AppCompatActivity activity, String filterString, int offset, final BaseCallback<Response> callback) {

        // Parameters are joined as written, with no encoding. For example, offset 20 and filter
        // "Am" give "cities?offset=20&filter.starts_with=Am&filter.spotlight=false".
        String url = "cities?offset=" + offset + "&filter.starts_with=" + filterString + "&filter.spotlight=false";

        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.CITIES_REQUEST_MANAGER__GET_CITY_SEARCH_RESULTS);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, true, networkModel, activity);

        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {

                String json = NetworkManager.gson.toJson(body);
                // Both methods map into the same Response type, so callers can show search results
                // and popular cities with one model.
                Response response = NetworkManager.gson.fromJson(json, Response.class);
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
     * Requests only spotlight cities, with no offset or prefix, so the server's default first page
     * is returned.
     */
    public void getPopularLocations(final AppCompatActivity activity, final BaseCallback<Response> callback) {

        String url = "cities?filter.spotlight=true";

        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.CITIES_REQUEST_MANAGER__GET_POPULAR_LOCATIONS);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, true, networkModel, activity);

        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {

                String json = NetworkManager.gson.toJson(body);
                Response response = NetworkManager.gson.fromJson(json, Response.class);
                callback.onSuccess(response, responseCode);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures pass a null error body and code 0, the same as the search call.
                callback.onFailure(null, errorMsg, 0);
            }
        });
    }
}
