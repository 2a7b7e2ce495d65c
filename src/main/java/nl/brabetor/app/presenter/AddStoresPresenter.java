/*
 * Presenter for picking favorite stores from the locally stored store list. viewIsReady turns the
 * Realm data into a flat list of section headers and stores plus a letter index, and onStoreAdded
 * and onStoreDelete move store ids between the selected and unSelected sets. clickSetChange then
 * sends an add request, a delete request or both; each success writes the result to Realm, clears
 * its set and lets checkUpdateStatus close the screen once nothing is pending. attachView must run
 * before the other calls, and finish() closes the Realm instance opened in the constructor.
 */
package nl.brabetor.app.presenter;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.realmModel.ModelStoreRealm;
import nl.brabetor.app.realmModel.ModelStoresGroupRealmList;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.tabs.SingleEvent;

public class AddStoresPresenter {

    private AppCompatActivity mContext;

    private ContractView mContractView;
    /**
     * Pending flags: each is true while its add or delete request has yet to succeed, and the
     * screen closes only when both are false.
     */
    boolean isIncludeItSelected = false;
    boolean isIncludeItUnselected = false;
    Realm realm;

    /**
     * Store ids to add and to remove; onStoreAdded and onStoreDelete each move an id out of one
     * set into the other, so through these calls an id sits in at most one set.
     */
    private HashSet<Integer> selected = new HashSet<>();
    private HashSet<Integer> unSelected = new HashSet<>();

    private ArrayList<Object> data = new ArrayList<>();

    private final NetworkRequestViewModel viewModel;

    /**
     * Entries are only added: a store deselected later stays here and a store added twice appears
     * twice, and addStores logs one analytics event per entry.
     */
    private ArrayList<ModelStoreRealm> addedStoreModels = new ArrayList<>();

    public AddStoresPresenter(AppCompatActivity context) {
        this.mContext = context;
        realm = Realm.getDefaultInstance();

        viewModel = ViewModelProviders.of(mContext).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
    }

    private void setupViewModelRequest() {
        viewModel.getContinueRequestLiveData().observe(mContext, new Observer<SingleEvent<String>>() {
            @Override
            public void onChanged(@Nullable SingleEvent<String> event) {
                // A continue event carrying the add or delete request name reruns that request
                // with the current set.
                if (event != null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__ADD_STORES_TO_FAVORITES.getValue())) {
                    Log.i("myTag", "::: - >  addStores()");
                    addStores();
                } else {
                    if (event != null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_STORES_FROM_FAVORITES.getValue())) {
                        Log.i("myTag", "::: - >  deleteStores()");
                        deleteStores();
                    }
                }
            }
        });
    }

    public void attachView(ContractView contractView) {
        this.mContractView = contractView;
    }

    public void viewIsReady() {
        ModelStoresGroupRealmList allStores = realm.where(ModelStoresGroupRealmList.class).findFirst();
        List<String> strings = new ArrayList<>();

        // Expects a stored ModelStoresGroupRealmList. For groups headed "0-9" and "A", data
        // becomes ["0-9", its stores..., "A", its stores...] and the letters become ["#", "A"].
        // data is not cleared first, so a second call appends the whole list again.
        for (int i = 0; i < allStores.getItems().size(); i++) {
            data.add(allStores.getItems().get(i).getHeader());
            if ("0-9".equals(allStores.getItems().get(i).getHeader())) {
                strings.add("#");
            } else {
                strings.add(allStores.getItems().get(i).getHeader());
            }
            data.addAll(allStores.getItems().get(i).getStores());
        }

        String[] stockArr = new String[allStores.getItems().size()];
        stockArr = strings.toArray(stockArr);

        mContractView.setData(data, stockArr, selected, unSelected);
    }

    public void finish() {
        realm.close();
    }

    public void onStoreAdded(int position, ModelStoreRealm storeRealm) {
        unSelected.remove(storeRealm.getId());
        selected.add(storeRealm.getId());
        addedStoreModels.add(storeRealm);
        mContractView.updateData(data, position, selected, unSelected);
    }

    public void onStoreDelete(int id, int position) {
        // Takes the store id directly, unlike onStoreAdded, and leaves addedStoreModels untouched.
        selected.remove(id);
        unSelected.add(id);
        mContractView.updateData(data, position, selected, unSelected);
    }

    public void clickSetChange() {
        mContractView.showProgress();
        isIncludeItSelected = selected.size() > 0;

        isIncludeItUnselected = unSelected.size() > 0;

        // With nothing to send the screen closes right away. When both sets have entries the two
        // requests run side by side, and each success clears only its own flag.
        if (!isIncludeItSelected && !isIncludeItUnselected) {
            checkUpdateStatus();
        }

        if (isIncludeItSelected) {
            addStores();
        }

        if (isIncludeItUnselected) {
            deleteStores();
        }
    }

    private void initBroadcastFinish() {
        // Sent after each successful add or delete, so a run with both requests broadcasts twice.
        Intent intent = new Intent("com.yourcompany.testIntent");
        intent.putExtra("value", "test");
        mContext.sendBroadcast(intent);
    }

    private void checkUpdateStatus() {
        if (!isIncludeItSelected && !isIncludeItUnselected) {
            mContractView.hideProgress();
            mContractView.finishActivity();
        }
    }

    public void addStores() {
        mContractView.showProgress();
        BaseCallback baseCallback = new BaseCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> result, int code) {
                // The returned id list is stored as favorites in Realm before the set and flag are
                // cleared.
                RealmDataService.getInstance().addAllFavoriteStores(result);
                selected.clear();
                isIncludeItSelected = false;
                checkUpdateStatus();

                for (int i = 0; i < addedStoreModels.size(); i++) {
                    Map<String, String> params = new HashMap<>();
                    params.put("name", addedStoreModels.get(i).getName());
                    BrabetorAnalytics.getInstance().setContext(mContext)
                            .initAnalytics()
                            .handleAnalyticsEvent("favorites_add", params);
                }

                initBroadcastFinish();
            }

            @Override
            public void onFailure(Object errorBody, String errorMessage, int code) {
                // On failure or an invalid response the flag stays true and selected keeps its
                // ids, so the screen stays open and a later clickSetChange sends them again.
                Log.i("addStores", "::::: Fail");
                mContractView.hideProgress();
            }

            @Override
            public void onInvalidResponse() {
                Log.i("addStores", "::::: Invalid");
                mContractView.hideProgress();
            }
        };
        UserBookmarksRequestManager.getInstance().addStoresToFavorites(mContext, selected, baseCallback);
    }

    public void deleteStores() {
        // Unlike addStores this does not call showProgress; when reached through clickSetChange
        // the overlay is already showing.
        BaseCallback baseCallback = new BaseCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> result, int code) {
                RealmDataService.getInstance().deleteFavoriteStores(result);
                unSelected.clear();
                isIncludeItUnselected = false;
                checkUpdateStatus();

                initBroadcastFinish();
            }

            @Override
            public void onFailure(Object errorBody, String errorMessage, int code) {
                mContractView.hideProgress();
            }

            @Override
            public void onInvalidResponse() {
                mContractView.hideProgress();
            }
        };
        UserBookmarksRequestManager.getInstance().deleteStoresFromFavorites(mContext, unSelected, baseCallback);
    }

    /**
     * Implemented by the screen; the presenter hands it its own data list and id sets, not copies.
     */
    public interface ContractView {

        void setData(ArrayList<Object> data, String[] letters, HashSet<Integer> selected, HashSet<Integer> unSelected);

        void updateData(ArrayList<Object> data, int position, HashSet<Integer> selected, HashSet<Integer> unSelected);

        void finishActivity();

        void showProgress();

        void hideProgress();
    }

}
