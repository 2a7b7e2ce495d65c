/*
 * Sends the current user's bookmark requests: reading, adding and removing favorite stores and
 * saved flyer pages. Each method builds a path under users/current/bookmarks, fills a
 * NetworkModel, starts a new NetworkManager and forwards the outcome to the caller's BaseCallback.
 * Calls that take a set of ids join them into one path segment separated by %2C, the
 * percent-encoded comma, so one request covers the whole set. getFavoriteStores and
 * hasFavoriteStores both go through one private method and send the same request under different
 * request names.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

public class UserBookmarksRequestManager {
    public static UserBookmarksRequestManager instance = null;

    /**
     * Lazily creates the shared instance; later calls return the same object because the field is
     * never reset.
     */
    public static UserBookmarksRequestManager getInstance() {
        if (instance == null){
            instance = new UserBookmarksRequestManager();
        }
        return instance;
    }

    private UserBookmarksRequestManager(){}

    /**
     * Shared body of getFavoriteStores and hasFavoriteStores, where only the name argument
     * differs. An empty strategy leaves out sort_strategy. A strategy of "abc" gives
     * users/current/bookmarks/stores?decorate.with_flyers=true&sort_strategy=abc. A null strategy
     * throws NullPointerException at length().
     */
    private void getFavoriteStores(AppCompatActivity activity, String strategy, BaseCallback<ModelStores> callback, RequestNameEnum name) {
        String url = "";
        if (strategy.length() > 0){
            url =  "users/current/bookmarks/stores?decorate.with_flyers=true&sort_strategy=" + strategy;
        }else {
            url = "users/current/bookmarks/stores?decorate.with_flyers=true";
        }

        NetworkModel model = new NetworkModel();
        model.setBody(new Object());
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(name);
        model.setMethodType("getNonBody");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                // The parsed response is serialized back to JSON and read as ModelStores, so the
                // decorated store list arrives as a typed model.
                String json = NetworkManager.gson.toJson(anyObject);

                ModelStores modelStores = NetworkManager.gson.fromJson(json, ModelStores.class);
                callback.onSuccess(modelStores, status);
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure(null, failureMessage, 0);
            }
        });
    }

    /**
     * Bookmarks every store id in the set with one PUT. The set is copied into a list so it can be
     * read by index. The list's order is the set's iteration order, which HashSet does not define.
     * For {3, 7} the path may end in 3%2C7 or in 7%2C3. An empty set leaves the path ending in
     * stores/.
     */
    public void addStoresToFavorites(AppCompatActivity activity, HashSet<Integer> hashIds,  BaseCallback<List<Integer>> callback) {
        List ids = new ArrayList<>(hashIds);

        String joinedIds = "";
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < ids.size(); i++) {
            // The first id has no separator in front of it and each later id is preceded by %2C,
            // so n ids give n-1 separators.
            if (i == 0){
                builder.append(ids.get(i));
            } else {
                builder.append("%2C").append(ids.get(i));
            }
        }

        joinedIds = builder.toString();
        String url = "users/current/bookmarks/stores/" + joinedIds;

        NetworkModel model = new NetworkModel();
        model.setHaveParam(false);
        model.setBody(new Object());
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.USER_BOOKMARKS_REQUEST__ADD_STORES_TO_FAVORITES);
        model.setMethodType("put");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                // Only status 204 counts as success. Any other status that reaches onResponse goes
                // to onFailure with the raw response text and that status. The success value is
                // the copied list, not the caller's set.
                if (status == 204) {
                    callback.onSuccess(ids, status);
                } else {
                    callback.onFailure(null, response, status);
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure(null, failureMessage, 0);
            }
        });
    }

    /**
     * Builds the same joined id path as addStoresToFavorites but sends it as deleteNonBody. For
     * {3, 7} the path is users/current/bookmarks/stores/ followed by the two ids joined by %2C.
     */
    public void deleteStoresFromFavorites(AppCompatActivity activity, HashSet<Integer> hashIds,  BaseCallback<List<Integer>> callback){
        List ids = new ArrayList<>(hashIds);

        String joinedIds = "";
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < ids.size(); i++) {
            if (i == 0){
                builder.append(ids.get(i));
            } else {
                builder.append("%2C").append(ids.get(i));
            }
        }

        joinedIds = builder.toString();
        String url = "users/current/bookmarks/stores/" + joinedIds;

        NetworkModel model = new NetworkModel();
        model.setBody(new Object());
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_STORES_FROM_FAVORITES);
        model.setMethodType("deleteNonBody");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                // A non-204 status is reported with an empty message, whereas addStoresToFavorites
                // passes the response text.
                if (status == 204) {
                    callback.onSuccess(ids, status);
                } else {
                    callback.onFailure(null, "", status);
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure(null, failureMessage, 0);
            }
        });
    }

    /**
     * Removes one saved page by id; for example, id 12 targets users/current/bookmarks/pages/12.
     * The success value is the id passed in, not anything read from the response.
     */
    public void deleteSavedFlyerPage(AppCompatActivity activity, int id, BaseCallback<Integer> callback) {
        String url = "users/current/bookmarks/pages/" + id;

        NetworkModel model = new NetworkModel();
        model.setBody(new Object());
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_SAVED_FLYER_PAGE);
        model.setMethodType("deleteNonBody");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                // Any response that reaches here is a success; other statuses arrive at onFailure.
                callback.onSuccess(id, status);
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure(null, failureMessage, 0);
            }
        });
    }

    /**
     * Joins the ids straight from the set's iterator, with isFirst marking the first element
     * instead of an index. Two ids give one %2C between them, and an empty set leaves the path
     * ending in pages/.
     */
    public void deleteSavedFlyerPages(AppCompatActivity activity, HashSet<Integer> ids, BaseCallback<HashSet<Integer>> callback){
        Iterator iterator = ids.iterator();
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;

        while (iterator.hasNext()){
            if (isFirst){
                isFirst = false;
                builder.append(iterator.next());
            } else {
                builder.append("%2C").append(iterator.next());
            }
        }

        String joinedIds = builder.toString();
        String url = "users/current/bookmarks/pages/" + joinedIds;


        NetworkModel model = new NetworkModel();
        model.setBody(new Object());
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_SAVED_FLYER_PAGES);
        model.setMethodType("deleteNonBody");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                // The status is not inspected. onSuccess receives the caller's own set rather than
                // a copy, so changes made to that set after the call show up in the callback.
                callback.onSuccess(ids, status);
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure(null, failureMessage, 0);
            }
        });
    }

    /**
     * Unlike addStoresToFavorites, the status is not checked here: a response that is not a
     * success goes to onFailure, as every failure does.
     */
    public void addSavedFlyerPage(AppCompatActivity activity, int id, BaseCallback<Integer> callback){
        // For id 12 the PUT targets users/current/bookmarks/pages/12, the same path
        // deleteSavedFlyerPage removes. The id passed in is handed back as the success value.
        String url = "users/current/bookmarks/pages/" + id;

        NetworkModel model = new NetworkModel();
        model.setBody(new Object());
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.USER_BOOKMARKS_REQUEST__ADD_SAVED_FLYER_PAGE);
        model.setMethodType("put");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                callback.onSuccess(id, status);
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure(null, failureMessage, 0);
            }
        });

    }

    /**
     * Fetches all saved pages in one request with no offset or limit parameters. The response goes
     * through the Gson round trip into ModelListPages.
     */
    public void getSavedFlyerPages(AppCompatActivity activity, BaseCallback<ModelListPages> callback) {
        String url = "users/current/bookmarks/pages";

        NetworkModel model = new NetworkModel();
        model.setBody(new Object());
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_SAVED_FLYER_PAGES);
        model.setMethodType("getNonBody");
        NetworkManager manager = new NetworkManager(url, false, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                String json = NetworkManager.gson.toJson(anyObject);

                ModelListPages modelListPages = NetworkManager.gson.fromJson(json, ModelListPages.class);
                callback.onSuccess(modelListPages, status);
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure(null, failureMessage, 0);
            }
        });
    }

    /**
     * Public entry that tags the shared favorite-stores request with the GET_FAVORITE_STORES name.
     */
    public void getFavoriteStores(AppCompatActivity activity, String strategy, BaseCallback<ModelStores> callback) {
        getFavoriteStores(activity, strategy, callback, RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_FAVORITE_STORES);
    }

    /**
     * Sends exactly the same URL and parsing as getFavoriteStores; only the request name differs,
     * so the caller still receives the full ModelStores.
     */
    public void hasFavoriteStores(AppCompatActivity activity, String strategy, BaseCallback<ModelStores> callback){
        getFavoriteStores(activity, strategy, callback, RequestNameEnum.USER_BOOKMARKS_REQUEST__HAS_FAVORITE_STORES);
    }
}
