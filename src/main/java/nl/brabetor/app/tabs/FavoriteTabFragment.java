/*
 * Hosts the favorites tab: it shows a progress overlay, asks the server whether the user has
 * favorite stores, and puts either an empty-state child or a list child into the content frame.
 * The top bar buttons switch between edit and normal mode and pass that mode on to the list child.
 * Adding or deleting a favorite sends a bookmarks request, mirrors the server's answer into the
 * local Realm store, and then refreshes the display. The arguments of the last add or delete are
 * kept in fields, so a request name posted to the activity-scoped view model can re-run that
 * request. Guest users go through the welcome screen first, and onActivityResult resumes each flow
 * by its request code.
 */
package nl.brabetor.app.tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.AddStoresActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.FavoriteEnum;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.fragment.EmptyFavoritesFragment;
import nl.brabetor.app.fragment.FavoriteFragment;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.kotlinExtensions.ExtensionsKt;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class FavoriteTabFragment extends BaseTabFragment {

    /**
     * Request codes for startActivityForResult; onActivityResult picks its branch by matching
     * them, so each value must stay distinct.
     */
    public static final int STORE_OPEN_CODE = 13;
    public static final int LOGIN_OPEN_CODE = 14;
    public static final int LOGIN_OPEN_FROM_LIKE_CODE = 15;
    public static final int STORES_LIST_OPEN = 16;

    private static final String TAG = "FavoriteFragment";
    /**
     * Tag under which the list child is registered in the child fragment manager, so onViewCreated
     * can find an instance restored after recreation instead of building a second one.
     */
    private static final String FAVORITE_FRAGMENT_TAG = "FavoritesFragment";
    /**
     * Store name from the last add on the empty screen; the view-model replay passes this field,
     * not the original argument, to addFavorite for the analytics event.
     */
    private String name;
    private TranslationResponseModel translate;
    // Layouts
    private View layoutProgress;
    // Top tab bar:
    private TextView title;
    private Button buttonReady;
    private Button buttonEdit;
    private Button buttonAddStore;
    // Tags for top tab bar:
    private String TAG_BUTTON_EDIT = "TAG_BUTTON_EDIT";
    private String TAG_BUTTON_READY = "TAG_BUTTON_READY";
    private String TAG_IS_EMPTY = "TAG_IS_EMPTY";
    private String TAG_IS_FULL = "TAG_IS_FULL";

    /**
     * Arguments of the most recent delete and add calls, kept so setupViewModelRequest can re-run
     * them with the same input.
     */
    private int deleteStoreId;
    private int addStoreId;
    private boolean addParentIsEmptyFrag;
    private BaseCallback<Integer> addListener;
    /**
     * Scoped to the hosting activity, so request names posted by other parts of that activity
     * reach this fragment's observer.
     */
    private NetworkRequestViewModel viewModel;


    /**
     * Assigned in onViewCreated, so the edit buttons and selectFullFragment depend on that having
     * run first; it is reused across every switch to the full state.
     */
    private FavoriteFragment mFragmentFavorite;

    @Override
    protected void invalidate() {
        super.invalidate();
        // Every invalidation, including the one after returning from the store list, re-queries
        // the server rather than trusting local data.
        checkHasFavorites();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_tab, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Setup
        layoutProgress = v.findViewById(R.id.layout_progress);
        // Shown at once; only a request callback's hideProgress call removes it.
        layoutProgress.setVisibility(View.VISIBLE);
        // Must be set before setupTopTabBar, which passes it to getTextByKey; a null model is
        // allowed and makes each label show its raw key.
        translate = App.getInstance().getTranslationModel();
        // Setup views
        setupTopTabBar(v);
        // Activity scope means the observer below sees requests posted after this fragment was
        // created, bound to the view lifecycle.
        viewModel = ViewModelProviders.of(getActivity()).get(NetworkRequestViewModel.class);
        setupViewModelRequest();

        // After recreation the child manager may already hold the list fragment; reusing it avoids
        // two copies, and a new instance is only attached later by selectFullFragment.
        Fragment f = getChildFragmentManager().findFragmentByTag(FAVORITE_FRAGMENT_TAG);
        if (f == null) {
            mFragmentFavorite = FavoriteFragment.newInstance();
        } else {
            mFragmentFavorite = (FavoriteFragment) f;
        }
    }

    private void setupTopTabBar(View v) {
        buttonReady = v.findViewById(R.id.buttonRightReady);
        buttonEdit = v.findViewById(R.id.buttonRight);
        buttonAddStore = v.findViewById(R.id.buttonLeft);

        // A null transformation method shows labels exactly as translated, with no all-caps
        // transformation applied from the theme.
        buttonEdit.setTransformationMethod(null);
        buttonReady.setTransformationMethod(null);
        buttonAddStore.setTransformationMethod(null);

        //translations
        title = v.findViewById(R.id.textViewTitle);
        title.setText(getTextByKey(FavoriteEnum.FAVORIETEN.getValue(),translate));
        buttonEdit.setText(getTextByKey(FavoriteEnum.WIJZIG.getValue(),translate));
        buttonReady.setText(getTextByKey(FavoriteEnum.GEREED.getValue(),translate));
        buttonAddStore.setText(getTextByKey(FavoriteEnum.VOEG_TOE.getValue(),translate));


        buttonAddStore.setOnClickListener(v1 -> clickAddStore());
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit hides Edit and Add, shows Ready, and puts the list into edit mode; Ready
                // restores both.
                updateTopTabBar(TAG_BUTTON_EDIT);
                mFragmentFavorite.update(true);
            }
        });
        buttonReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTopTabBar(TAG_BUTTON_READY);
                mFragmentFavorite.update(false);
            }
        });
    }

    /**
     * Update top tab bar buttons' visibility depending on the tag passed in
     *
     * @param tag one of the top tab bar tags
     */
    private void updateTopTabBar(String tag) {

        // The checks are independent and only one tag can match; TAG_IS_FULL and TAG_BUTTON_READY
        // give the same layout, and the edit layout hides the add button, so only Ready is
        // offered.
        if (tag.equals(TAG_IS_EMPTY)) {
            buttonEdit.setVisibility(View.GONE);
            buttonReady.setVisibility(View.GONE);
            buttonAddStore.setVisibility(View.VISIBLE);
        }

        if (tag.equals(TAG_IS_FULL)) {
            buttonEdit.setVisibility(View.VISIBLE);
            buttonReady.setVisibility(View.GONE);
            buttonAddStore.setVisibility(View.VISIBLE);
        }

        if (tag.equals(TAG_BUTTON_EDIT)) {
            buttonEdit.setVisibility(View.GONE);
            buttonReady.setVisibility(View.VISIBLE);
            buttonAddStore.setVisibility(View.GONE);
        }

        if (tag.equals(TAG_BUTTON_READY)) {
            buttonEdit.setVisibility(View.VISIBLE);
            buttonReady.setVisibility(View.GONE);
            buttonAddStore.setVisibility(View.VISIBLE);
        }
    }

    public void clickAddStore() {
        // Guests go to the welcome screen with LOGIN_OPEN_CODE, and a RESULT_OK there opens
        // AddStoresActivity; signed-in users open it directly with STORES_LIST_OPEN, whose OK
        // result calls invalidate.
        if (User.getInstance(App.getAppContext()).isGuestUser()) {
            this.startActivityForResult(new Intent(getActivity(), WelcomeActivity.class), LOGIN_OPEN_CODE);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
        } else {
            this.startActivityForResult(new Intent(getActivity(), AddStoresActivity.class), STORES_LIST_OPEN);
        }
    }

    /**
     * Load the favorite stores and update the listing.
     */
    public void getFavoriteStores() {
        // The alias of the saved sort strategy goes with the request, so the server returns stores
        // in that order.
        String mAlias = Settings.getInstance(App.getAppContext()).getStoreSortStrategy(translate).getAlias();

        BaseCallback<ModelStores> requestCallback = new BaseCallback<ModelStores>() {

            @Override
            public void onSuccess(ModelStores response, int code) {
                // Local favorites are replaced wholesale with the server list before the UI
                // reacts.
                RealmDataService.deleteAndAddAllFavoriteStores(response);
                // A non-empty list feeds the list child; an empty one switches the bar and the
                // content to the empty state.
                if (response.getItems().size() > 0) {
                    mFragmentFavorite.update(response);
                } else {
                    // no stores selected
                    updateTopTabBar(TAG_IS_EMPTY);
                    selectEmptyFragment();
                }
            }

            // Invalid or failed responses change nothing, including the progress overlay.
            @Override
            public void onInvalidResponse() {

            }

            @Override
            public void onFailure(Object errorData, String errorMessage, int errorCode) {
            }
        };

        UserBookmarksRequestManager.getInstance().getFavoriteStores((AppCompatActivity) getActivity(), mAlias, requestCallback);

    }

    /**
     * Execute a delete request for the selected store ID
     *
     * @param storeId the store to remove from the favorites
     */
    public void deleteStoresFromFavorites(int storeId) {
        // Saved so a later USER_BOOKMARKS_REQUEST__DELETE_STORES_FROM_FAVORITES request name
        // re-sends this ID.
        deleteStoreId = storeId;
        // The manager takes a set, so a single ID is wrapped in a one-element set.
        HashSet<Integer> idStoreSet = new HashSet<>();
        idStoreSet.add(storeId);

        // Every branch of the callback below calls hideProgress.
        this.showProgress();

        BaseCallback<List<Integer>> requestCallback = new BaseCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> response, int code) {
                // The IDs the server returns are removed from Realm; then getFavoriteStores
                // refetches the list and switches to the empty state if nothing remains.
                RealmDataService.getInstance().deleteFavoriteStores(response);
                getFavoriteStores();
                hideProgress();
            }

            @Override
            public void onInvalidResponse() {
                hideProgress();
            }

            @Override
            public void onFailure(Object error, String errorMsg, int errorCDoe) {
                hideProgress();
            }
        };
        UserBookmarksRequestManager.getInstance().deleteStoresFromFavorites((AppCompatActivity) getActivity(), idStoreSet, requestCallback);
    }

    public void showProgress() {
        // Goes through runOnUiThread, unlike hideProgress, which sets visibility directly on the
        // calling thread.
        this.runOnUiThread(() -> layoutProgress.setVisibility(View.VISIBLE));
    }

    public void hideProgress() {
        layoutProgress.setVisibility(View.GONE);
    }

    /**
     * Checking if user has favorite stores and will update the display accordingly
     */
    private void checkHasFavorites() {
        this.showProgress();
        BaseCallback<ModelStores> hasFavoritesCallback = new BaseCallback<ModelStores>() {

            @Override
            public void onSuccess(ModelStores response, int code) {
                // The reply can arrive after the activity is gone or finishing; skipping then
                // avoids touching views and the fragment manager of a dead screen.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Decides on the total count, whereas getFavoriteStores decides on the size of
                    // the items list.
                    if (response.getTotal() > 0) {
                        // user has favorites
                        updateTopTabBar(TAG_IS_FULL);
                        selectFullFragment(response);
                    } else {
                        // user has no favorites
                        updateTopTabBar(TAG_IS_EMPTY);
                        selectEmptyFragment();
                    }
                    hideProgress();
                }
            }

            @Override
            public void onInvalidResponse() {
                hideProgress();
            }

            @Override
            public void onFailure(Object errorData, String errorMessage, int errorCode) {
                hideProgress();
            }
        };

        String mAlias = Settings.getInstance(App.getAppContext()).getStoreSortStrategy(translate).getAlias();
        UserBookmarksRequestManager.getInstance().hasFavoriteStores((AppCompatActivity) getActivity(), mAlias, hasFavoritesCallback);
    }

    /**
     * Add the store to the favorites and report it to analytics
     *
     * @param storeID the store to add
     * @param parentIsEmptyFrag whether the request comes from the empty favorites screen
     * @param listener notified with the store ID on success, may be null
     */
    public void addFavorite(int storeID, boolean parentIsEmptyFrag, String name, BaseCallback<Integer> listener) {
        // Saved for the view-model replay in setupViewModelRequest.
        addStoreId = storeID;
        addParentIsEmptyFrag = parentIsEmptyFrag;
        addListener = listener;
        this.showProgress();
        HashSet<Integer> IDStoreSet = new HashSet<>();
        IDStoreSet.add(storeID);

        BaseCallback<List<Integer>> requestCallback = new BaseCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> response, int code) {
                RealmDataService.getInstance().addAllFavoriteStores(response);
                // Only an add from the empty screen swaps in the list child here, with null so no
                // data is pushed; otherwise the progress overlay stays up, and the callers in this
                // class pass a listener whose checkHasFavorites call hides it.
                if (parentIsEmptyFrag) {
                    hideProgress();
                    updateTopTabBar(TAG_IS_FULL);
                    selectFullFragment(null);
                }
                // The analytics event carries the store name, which is an empty string when the
                // add follows a login from the like flow.
                Map<String, String> parms = new HashMap<>();
                parms.put("name", name);
                BrabetorAnalytics.getInstance().setContext(App.getAppContext()).initAnalytics().handleAnalyticsEvent("favorites_add", parms);
                if (listener != null) {
                    listener.onSuccess(storeID, code);
                }
            }

            @Override
            public void onInvalidResponse() {
                hideProgress();
            }

            @Override
            public void onFailure(Object data, String errorMsg, int errorCode) {
                hideProgress();
            }
        };

        UserBookmarksRequestManager.getInstance().addStoresToFavorites((AppCompatActivity) getActivity(), IDStoreSet, requestCallback);
    }

    private void setupViewModelRequest() {
        // Each posted request name re-runs the matching method with the arguments saved in fields;
        // a null or unknown name is ignored. For example, a posted add name calls
        // addFavorite(addStoreId, addParentIsEmptyFrag, name, addListener).
        viewModel.getContinueRequestLiveData().observe(getViewLifecycleOwner(), action -> {
            if (action != null && action.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__ADD_STORES_TO_FAVORITES.getValue())) {
                Log.i(TAG, "::: - >  addFavorite");
                addFavorite(addStoreId, addParentIsEmptyFrag,name, addListener);
            } else if (action != null && action.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_STORES_FROM_FAVORITES.getValue())) {
                Log.i(TAG, ":::- > deleteStoresFromFavorites");
                deleteStoresFromFavorites(deleteStoreId);
            } else if (action != null && action.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_FAVORITE_STORES.getValue())) {
                Log.i(TAG, "::: - > getFavoriteStores");
                getFavoriteStores();
            } else if (action != null && action.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__HAS_FAVORITE_STORES.getValue())) {
                Log.i(TAG, "::: - > checkHasFavorites");
                checkHasFavorites();
            }
        });
    }

    private void selectEmptyFragment() {
        Log.i(TAG, "selectEmptyFragment");
        // A new empty-state instance is built on every call.
        ExtensionsKt.replaceFragment(EmptyFavoritesFragment.newInstance(), R.id.contentFrame, getChildFragmentManager());
    }

    private void selectFullFragment(ModelStores stores) {
        Log.i(TAG, "selectFullFragment");

        // The reused list child is only attached if it is not already added, so repeated calls do
        // not re-add it; commitAllowingStateLoss lets the swap run even after state was saved, at
        // the cost of the swap being lost on restore.
        if (!mFragmentFavorite.isAdded()) {
            getChildFragmentManager().beginTransaction().replace(R.id.contentFrame, mFragmentFavorite, FAVORITE_FRAGMENT_TAG).commitAllowingStateLoss();
        }
        // Null only makes sure the list child is visible; addFavorite relies on this.
        if (stores != null)
            mFragmentFavorite.update(stores);
    }

    public void onAddStoreFromEmptyFragment(int storeId, String name) {
        this.name = name;
        // A guest's store ID travels through the welcome screen under the "storeId" extra and must
        // come back in the result for LOGIN_OPEN_FROM_LIKE_CODE to add it.
        if (User.getInstance(App.getAppContext()).isGuestUser()) {
            Intent i = new Intent(getActivity(), WelcomeActivity.class);
            i.putExtra("storeId", storeId);
            this.startActivityForResult(i, LOGIN_OPEN_FROM_LIKE_CODE);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
        } else {
            // Passing false means addFavorite does not swap fragments itself; the listener's
            // checkHasFavorites chooses the child once the add succeeds.
            addFavorite(storeId, false,name, new SimpleNetCallback<Integer>() {
                @Override
                public void onSuccess(Integer storeId, int code) {
                    checkHasFavorites();
                }
            });
            // The bar switches to the full layout right away, before the server has answered.
            updateTopTabBar(TAG_IS_FULL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled or failed screen leaves the tab unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == STORE_OPEN_CODE) {
                checkHasFavorites();
            } else if (requestCode == LOGIN_OPEN_FROM_LIKE_CODE) {
                // -1 marks "no store"; a null intent or a missing extra leaves it, so no add is
                // sent.
                int storeId = -1;
                if (data != null)
                    storeId = data.getIntExtra("storeId", -1);

                if (storeId != -1) {
                    // The name is not in the result, so an empty string goes to analytics.
                    addFavorite(storeId, false,"", new SimpleNetCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer storeId, int code) {
                            checkHasFavorites();
                        }
                    });
                }
            } else if (requestCode == LOGIN_OPEN_CODE) {
                // The add-stores screen opens once the welcome screen returned OK, signed in or
                // skipped.
                startActivity(new Intent(getActivity(), AddStoresActivity.class));
            } else if (requestCode == STORES_LIST_OPEN) {
                // Re-checks favorites after the store list closes with OK, because stores may have
                // been added there.
                invalidate();
            }
        }
    }

    /**
     * Maps each of the four enum keys to its translation getter and returns the key itself when
     * the model is null, the key is unknown, or the getter yields null. For example, with no model
     * the title shows FavoriteEnum.FAVORIETEN.getValue().
     */
    private String getTextByKey(String key , TranslationResponseModel translations) {
        String translation = null;
        if (translations !=null) {
            if(FavoriteEnum.FAVORIETEN.getValue().equals(key)){
                translation =  translations.getMap().getFAVORITESNAVIGATIONBARTITLE();
            } else  if(FavoriteEnum.VOEG_TOE.getValue().equals(key)){
                translation =  translations.getMap().getADD();
            }else  if(FavoriteEnum.WIJZIG.getValue().equals(key)){
                translation =  translations.getMap().getUODATE();
            }else  if(FavoriteEnum.GEREED.getValue().equals(key)){
                translation =  translations.getMap().getREADY();
            }
        }
        return translation != null ? translation : key;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Writes "closed" under "internet_pop_app" on every stop of this fragment.
        SharedPreferencesHelper.putString("internet_pop_app","closed");
    }
}
