/*
 * Adds or removes one store as a user favorite, choosing the direction from a mode that
 * setActionIsRemoving must set beforehand. Removal can first ask for confirmation with a dialog,
 * then deletes on the server and in the local Realm store. Adding skips the network when the store
 * is already a local favorite; otherwise it adds on the server, saves locally and logs an
 * analytics event. A successful change clears the mode, so each toggle needs a fresh
 * setActionIsRemoving call. The plain Callback overloads wrap the caller in a CallbackExtended
 * whose cancel does nothing.
 */
package nl.brabetor.app;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.brabetor.app.application.App;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;

public class FavoritesActionHelper {
    /**
     * Mode flag: -1 is unset and makes changeStoreState do nothing, 0 means remove and 1 means
     * add.
     */
    int action = -1;

    public interface Callback {
        void onChanged(List<Integer> ids, boolean isAdd);
    }

    public interface CallbackExtended extends Callback {
        void onCanceled();
    }

    /**
     * Lets callers pass a plain Callback; a cancelled removal dialog is then not reported to them.
     */
    public void changeStoreState(boolean hideRemoveDialog,Activity activity, int storeId, String storeName, Callback callback) {
        changeStoreState(hideRemoveDialog, activity, storeId, storeName, new CallbackExtended() {
            @Override
            public void onChanged(List<Integer> ids, boolean isAdd) {
                callback.onChanged(ids, isAdd);
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    /**
     * Same wrapping as above, with the confirmation dialog always shown for removals.
     */
    public void changeStoreState(Activity activity, int storeId, String storeName, Callback callback) {
        changeStoreState(false, activity, storeId, storeName, new CallbackExtended() {
            @Override
            public void onChanged(List<Integer> ids, boolean isAdd) {
                callback.onChanged(ids, isAdd);
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    public void changeStoreState(Activity activity, int storeId, String storeName, CallbackExtended callback) {
        changeStoreState(false, activity, storeId, storeName, callback);
    }

    public void changeStoreState(boolean hideRemoveDialog,Activity activity, int storeId, String storeName, CallbackExtended callback) {
        // With no mode set, nothing happens and no callback fires, so the caller gets no signal.
        if (action == -1) return;
        Set<Integer> storeIdsSet = new HashSet<>();
        storeIdsSet.add(storeId);
        if (action == 0) { //Remove
            // Cancelling leaves action at 0, so a later call still removes without another
            // setActionIsRemoving.
            Runnable onCancel = callback::onCanceled;

            Runnable onRemove = () ->
                    UserBookmarksRequestManager.getInstance()
                            .deleteStoresFromFavorites((AppCompatActivity) activity, new HashSet<>(storeIdsSet), new SimpleNetCallback<List<Integer>>() {
                        @Override
                        public void onSuccess(List<Integer> responseObject, int code) {
                            action = -1;
                            RealmDataService.getInstance().deleteFavoriteStores(responseObject);
                            callback.onChanged(responseObject, false);
                        }
                    });
            // With hideRemoveDialog the deletion starts at once and onCancel can never run.
            if(hideRemoveDialog)
                onRemove.run();
            else
                AppUtils.showRemoveFromFavoriteDialog(activity, storeName, onRemove, onCancel);
        } else {
            // A store that is already a favorite locally is reported as added with its single id,
            // and no request is sent.
            if (RealmDataService.isStoreFavorite(storeId)) {
                action = -1;
                callback.onChanged(Collections.singletonList(storeId), true);
            } else {
                // The cast needs activity to be an AppCompatActivity, or it throws
                // ClassCastException.
                UserBookmarksRequestManager.getInstance().addStoresToFavorites((AppCompatActivity) activity, new HashSet<>(storeIdsSet), new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> responseObject, int code) {
                        // Clears the mode before the Realm update and callback, so the next toggle
                        // must set it again.
                        action = -1;
                        RealmDataService.getInstance().addAllFavoriteStores(responseObject);
                        Map<String, String> propContext = new HashMap<>();
                        propContext.put("name", storeName);
                        // Send analytics
                        BrabetorAnalytics.getInstance().setContext(App.getAppContext()).initAnalytics().
                                handleAnalyticsEvent("favorites_add", propContext);
                        callback.onChanged(responseObject, true);
                    }
                });
            }
        }
    }

    public void setActionIsRemoving(boolean actionIsRemoving) {
        // For example, true stores 0 and takes the remove branch, while false stores 1 and takes
        // the add branch.
        this.action = actionIsRemoving ? 0 : 1;
    }
}
