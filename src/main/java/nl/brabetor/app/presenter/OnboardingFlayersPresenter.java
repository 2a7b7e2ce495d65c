/*
 * Loads popular stores for an onboarding screen and then submits the stores the user picked as
 * favorites. viewIsReady requests the stores, and the response is appended to data on the UI
 * thread and handed to the Listener. The view reports each pick through onStoreAdded. addStores
 * then sends the selected ids, saves the returned ids locally as favorites, logs one analytics
 * event per recorded store and reports success. attachView must run before any response arrives
 * and before addStores, because both paths call the listener with no null check.
 */
package nl.brabetor.app.presenter;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.dataModel.ModelStore;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.network.manager.request.StoreRequestManager;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;

public class OnboardingFlayersPresenter {
    /**
     * Set of store ids sent by addStores. onStoreAdded replaces the whole object, so after a pick
     * this field and the view's set are the same instance.
     */
    public HashSet<Integer> selected = new HashSet<>();
    private ArrayList<Object> data = new ArrayList<Object>();
    private AppCompatActivity context;
    private Listener listener;

    /**
     * Gains one entry per onStoreAdded call and is read only to name the analytics events.
     */
    private ArrayList<ModelStore> addedStoreModels = new ArrayList<>();

    public OnboardingFlayersPresenter(AppCompatActivity context) {
        this.context = context;
    }

    public void viewIsReady(){
        getpopuliarStores();
    }


    public void attachView(Listener listener) {
        this.listener = listener;
    }

    private void getpopuliarStores() {
        BaseCallback<ModelStores> baseCallback = new BaseCallback<ModelStores>() {
            @Override
            public void onSuccess(ModelStores response, int status) {
                // Posting to the UI thread keeps update and the listener's setData on the main
                // thread, whatever thread delivers the callback.
                context.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         update(response);
                     }
                 });
            }

            @Override
            public void onFailure(Object object, String error, int status) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };
        StoreRequestManager.getInstance().getPopularStores(context, 0, 10000, baseCallback);

    }

    /**
     * Expects attachView to have run first, since listener is used straight away. Progress is
     * hidden on failure and on an invalid response.
     */
    public void addStores(){
        listener.showProgress();
        BaseCallback<List<Integer>> baseCallback = new BaseCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> response, int status) {
                // The ids the server returned are saved, not the ids that were sent.
                RealmDataService.getInstance().addAllFavoriteStores(response);
                // Clearing empties the set that is also held by the view, since onStoreAdded
                // stored that same object.
                selected.clear();
                // Logs one "favorites_add" event per recorded store, with the store name as its
                // only parameter.
                for (int i = 0; i < addedStoreModels.size(); i++) {
                    Map<String, String > params = new HashMap<>();
                    params.put("name", addedStoreModels.get(i).getName());
                    BrabetorAnalytics.getInstance().setContext(context).initAnalytics().handleAnalyticsEvent("favorites_add", params);
                }
                listener.hideProgress();
                listener.soccedProcess();
            }

            @Override
            public void onFailure(Object object, String error, int status) {
                listener.hideProgress();
            }

            @Override
            public void onInvalidResponse() {
                Log.i("addStores", "::::: Invalid");
                listener.hideProgress();
            }
        };
        UserBookmarksRequestManager.getInstance().addStoresToFavorites(context,selected,baseCallback);
    }

    /**
     * Appends the items in response order and keeps earlier ones, so calls with 3 and then 2 items
     * leave 5 entries in data, and the full list goes to setData.
     */
    public void update(ModelStores response) {
        for (int i = 0;i < response.getItems().size();i++){
            data.add(response.getItems().get(i));
        }
        listener.setData(data);
    }

    public interface Listener {
        void setData(ArrayList<Object> data);
        void showProgress();
        void hideProgress();
        void soccedProcess();

    }

    /**
     * id is the view's whole current selection, not a single id. model is appended even if it was
     * added before.
     */
    public void onStoreAdded(ModelStore model, HashSet<Integer> id) {
        this.selected = id;
        this.addedStoreModels.add(model);

    }
}
