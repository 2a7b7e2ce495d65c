/*
 * Runs the favourite-stores screen. It asks the bookmarks service whether the user has any
 * favourites, then shows either the list fragment or an empty-state fragment, and it adds, removes
 * or reloads favourites when those fragments call back into it. Each server call goes through
 * UserBookmarksRequestManager with a BaseCallback that updates Realm, the top-bar buttons and the
 * progress overlay. The store id and name of the last add or delete are kept in fields, so a
 * request name arriving on the view model's continue-request LiveData can run that call again with
 * the same arguments. Guest users pass through WelcomeActivity first, and its result decides the
 * next step in onActivityResult.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.AddStoresActivity;
import nl.brabetor.app.activityV2.SortActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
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

public class FavoriteActivity extends BaseActivity {
    private static final String TAG = "FavoriteActivity";
    /**
     * The three top-bar buttons whose visibilities updateTopTabBar always sets together.
     */
    private Button buttonEdit, buttonAddStore, buttonReady;
    private TextView title;
    private View layoutProgress;
    /**
     * The four tag strings are compared with equals in updateTopTabBar, and each one selects a
     * single visibility set for the three buttons.
     */
    private String TAG_BUTTON_EDIT = "TAG_BUTTON_EDIT";
    private String TAG_BUTTON_READY = "TAG_BUTTON_READY";
    private String TAG_IS_EMPTY = "TAG_IS_EMPTY";
    private String TAG_IS_FULL = "TAG_IS_FULL";
    private FavoriteFragment mFragmentFavorite;
    private EmptyFavoritesFragment mEmptyFragment;
    /**
     * Set in onCreate and onStart and cleared in onPause; the has-favourites callbacks skip every
     * UI change while it is false.
     */
    boolean isActive;
    /**
     * Controls whether checkHasFavorites and addFavorite show the overlay; onCreate sets it to
     * false before any request is made.
     */
    boolean flag = true;
    /**
     * Fallback alias for onSortItemClick; setupTopTabBar replaces it with the SORT_STRATEGY extra
     * when present.
     */
    private String sortStrategy = "newest-flyer";
    /**
     * The add and delete ids are stored so that setupViewModelRequest can call addFavorite or
     * deleteStoresFromFavorites again with the same store.
     */
    private int addStoreId;
    private int deleteStoreId;
    private NetworkRequestViewModel viewModel;
    private boolean addParentIsEmptyFrag;
    /**
     * Set only in onAddStoreFromEmptyFragment; a replayed addFavorite passes this as the analytics
     * name, not the name of the earlier call.
     */
    private String name;
    /**
     * May be null; getTextByKey then falls back to returning the key itself.
     */
    private TranslationResponseModel translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        layoutProgress = findViewById(R.id.layout_progress);
        // The overlay is visible from the start and is hidden only by the request callbacks.
        layoutProgress.setVisibility(View.VISIBLE);
        translate = App.getInstance().getTranslationModel();
        mFragmentFavorite = FavoriteFragment.newInstance();
        mEmptyFragment = EmptyFavoritesFragment.newInstance();
        isActive = true;
        flag = false;
        setupTopTabBar();
        // Tab index 2 is used when the intent carries no TAB_SELECTED_INDEX.
        setupBottomToolbar(this, getIntent().getIntExtra(TAB_SELECTED_INDEX, 2), translate);
        // The view model is scoped to this activity and must be assigned before
        // setupViewModelRequest, which observes its LiveData.
        viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
        // Runs on every start, so returning from AddStoresActivity or StoreItemActivity re-checks
        // which fragment to show.
        checkHasFavorites();

    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so that replies arriving after the pause skip fragment
        // transactions.
        isActive = false;
        super.onPause();

    }




    @Override
    protected void connectedToNetwork() {
        // The activity is recreated only when the stored value is exactly no_network; the key is
        // removed first, so a second connect event does not recreate it again.
        String internet_NOT_show_pop_app = SharedPreferencesHelper.getString(this, "network_state");
        if (internet_NOT_show_pop_app != null) {
            if (internet_NOT_show_pop_app.equals("no_network")) {
                SharedPreferencesHelper.removeData(this, "network_state");
                recreate();
            }
        }
    }

    private void setupTopTabBar() {
        buttonReady = (Button) findViewById(R.id.buttonRightReady);
        buttonEdit = (Button) findViewById(R.id.buttonRight);
        buttonAddStore= findViewById(R.id.buttonLeft);
        // A null transformation method turns off the button's default text transformation, so
        // labels appear exactly as translated.
        buttonEdit.setTransformationMethod(null);
        buttonReady.setTransformationMethod(null);
        buttonAddStore.setTransformationMethod(null);
        title = findViewById(R.id.textViewTitle);
        title.setText(getTextByKey(FavoriteEnum.FAVORIETEN.getValue(),translate));
        buttonEdit.setText(getTextByKey(FavoriteEnum.WIJZIG.getValue(),translate));
        buttonReady.setText(getTextByKey(FavoriteEnum.GEREED.getValue(),translate));
        buttonAddStore.setText(getTextByKey(FavoriteEnum.VOEG_TOE.getValue(),translate));
        buttonAddStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAddStore();
            }
        });
        // Edit leaves only Ready visible and passes true to the list fragment's update; Ready
        // reverses this and passes false.
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTopTabBar(TAG_BUTTON_EDIT);
                mFragmentFavorite.update(true);
            }
        });
        buttonReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTopTabBar(TAG_BUTTON_READY);
                mFragmentFavorite.update(false);
            }
        });
        // Without the SORT_STRATEGY extra the default newest-flyer alias is kept.
        if (getIntent().getStringExtra("SORT_STRATEGY") != null) {
            sortStrategy = getIntent().getStringExtra("SORT_STRATEGY");
            Log.d("SortTests", "getStringExtra(SortStrategy != null");
        }
    }

    /**
     * Four independent ifs, one per tag, and an unknown tag leaves all three buttons unchanged.
     * Example: TAG_BUTTON_EDIT shows only Ready, while TAG_BUTTON_READY gives the same result as
     * TAG_IS_FULL, with Edit and Add visible.
     */
    private void updateTopTabBar(String TAG) {
        if (TAG.equals(TAG_IS_EMPTY)) {
            buttonEdit.setVisibility(View.GONE);
            buttonReady.setVisibility(View.GONE);
            buttonAddStore.setVisibility(View.VISIBLE);
        }
        if (TAG.equals(TAG_IS_FULL)) {
            buttonEdit.setVisibility(View.VISIBLE);
            buttonReady.setVisibility(View.GONE);
            buttonAddStore.setVisibility(View.VISIBLE);
        }
        if (TAG.equals(TAG_BUTTON_EDIT)) {
            buttonEdit.setVisibility(View.GONE);
            buttonReady.setVisibility(View.VISIBLE);
            buttonAddStore.setVisibility(View.GONE);
        }
        if (TAG.equals(TAG_BUTTON_READY)) {
            buttonEdit.setVisibility(View.VISIBLE);
            buttonReady.setVisibility(View.GONE);
            buttonAddStore.setVisibility(View.VISIBLE);
        }
    }

    public void clickAddStore() {
        // Guests go through WelcomeActivity under request code 112, and onActivityResult opens
        // AddStoresActivity on RESULT_OK; registered users go there directly.
        if (User.getInstance(getApplicationContext()).isGuestUser()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivityForResult(intent, 112);
            overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
        } else {
            startActivity(new Intent(this, AddStoresActivity.class));
        }

    }

    public void getFavoriteStores() {
        // The sort alias comes from Settings, not from the sortStrategy field.
        String sortedBy = Settings.getInstance(this).getStoreSortStrategy(translate).getAlias();
        BaseCallback storesListCallback = new BaseCallback<ModelStores>() {
            @Override
            public void onSuccess(ModelStores response, int requestID) {
                // The response is written to Realm before the item count is checked, so this also
                // happens for an empty list.
                RealmDataService.deleteAndAddAllFavoriteStores(response);
                // A non-empty list is handed to the list fragment; an empty one switches the bar
                // to the empty state and replaces the fragment.
                if (response.getItems().size() > 0) {
                    mFragmentFavorite.update(response);
                } else {
                    updateTopTabBar(TAG_IS_EMPTY);
                    selectEmptyFragment();
                }
            }

            @Override
            public void onFailure(Object errorResponse, String errorMessage, int requestID) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };
        UserBookmarksRequestManager.getInstance().getFavoriteStores(this, sortedBy, storesListCallback);
    }

    /**
     * Deletes a single store from favorites on the server, then from Realm, then reloads the list.
     * The progress overlay is hidden on every outcome.
     */
    public void deleteStoresFromFavorites(int storeId) {
        // Stored so that a continue-request event can repeat the delete for the same store.
        deleteStoreId = storeId;
        HashSet<Integer> ids = new HashSet<>();
        ids.add(storeId);
        showProgress();
        BaseCallback callback = new BaseCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> response, int requestID) {
                RealmDataService.getInstance().deleteFavoriteStores(response);
                // hideProgress runs as soon as the reload request is issued, not after the reload
                // answers.
                getFavoriteStores();
                hideProgress();
            }

            @Override
            public void onFailure(Object errorResponse, String errorMessage, int requestID) {
                hideProgress();
            }

            @Override
            public void onInvalidResponse() {
                hideProgress();
            }
        };
        UserBookmarksRequestManager.getInstance().deleteStoresFromFavorites(this, ids, callback);
    }

    public void showProgress() {
        // runOnUiThread lets callbacks call this from any thread; on the UI thread the change is
        // applied at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    private void checkHasFavorites() {
        // When flag is false, the overlay shown in onCreate is the only one.
        if (flag) {
            showProgress();
        }
        BaseCallback callback = new BaseCallback<ModelStores>() {

            @Override
            public void onFailure(Object errorResponse, String errorMessage, int requestID) {
                hideProgress();
            }

            @Override
            public void onSuccess(ModelStores response, int requestID) {
                // While the activity is inactive nothing happens, including hideProgress, so the
                // overlay keeps its current state.
                if (isActive) {
                    // A total above zero selects the list fragment; zero selects the empty-state
                    // fragment.
                    if (response.getTotal() > 0) {
                        updateTopTabBar(TAG_IS_FULL);
                        selectFullFragment();
                    } else {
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
        };
        UserBookmarksRequestManager.getInstance().hasFavoriteStores(this, "", callback);

    }

    public void onStoreClick(int storeId) {

        Intent intent = new Intent(this, StoreItemActivity.class);
        intent.putExtra(Tag.STORE_ID, storeId);
        // Request code 111 is also used by the guest welcome flow; an OK result without a non-zero
        // storeId extra leads to checkHasFavorites.
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes closed under internet_pop_app on every stop.
        SharedPreferencesHelper.putString(this, "internet_pop_app", "closed");
    }

    public void addFavorite(int storeId, boolean isParentEmptyFragment, String nameFav) {
        // Both values are stored for replay through setupViewModelRequest.
        addStoreId = storeId;
        addParentIsEmptyFrag = isParentEmptyFragment;
        if (flag) {
            showProgress();
        }

        HashSet<Integer> ids = new HashSet<>();
        ids.add(storeId);
        BaseCallback callback = new BaseCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> response, int requestID) {
                RealmDataService.getInstance().addAllFavoriteStores(response);
                // Only an add that starts from the empty fragment hides the overlay and switches
                // to the list fragment on success; an add from the list leaves both unchanged.
                if (isParentEmptyFragment) {
                    hideProgress();
                    updateTopTabBar(TAG_IS_FULL);
                    selectFullFragment();
                }
                // The favorites_add analytics event fires on every successful add and carries the
                // store name it was given.
                Map<String, String> params = new HashMap<>();
                params.put("name", nameFav);
                BrabetorAnalytics.getInstance().setContext(context).initAnalytics().handleAnalyticsEvent("favorites_add", params);
            }

            @Override
            public void onFailure(Object errorResponse, String errorMessage, int requestID) {
                hideProgress();
            }

            @Override
            public void onInvalidResponse() {

            }
        };
        UserBookmarksRequestManager.getInstance().addStoresToFavorites(this, ids, callback);
    }

    private void setupViewModelRequest() {
        // The observer follows the activity lifecycle. A null or unrecognised event name is
        // ignored, and each known name reruns its method using the stored fields.
        viewModel.getContinueRequestLiveData().observe(this, events -> {
            if (events != null && events.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__ADD_STORES_TO_FAVORITES.getValue())) {
                Log.i("FavoriteActivity", "::: - >  addFavorite");
                addFavorite(addStoreId, addParentIsEmptyFrag, name);
            } else if (events != null && events.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_STORES_FROM_FAVORITES.getValue())) {
                Log.i("FavoriteActivity", ":::- > deleteStoresFromFavorites");
                deleteStoresFromFavorites(deleteStoreId);
            } else if (events != null && events.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_FAVORITE_STORES.getValue())) {
                Log.i("FavoriteActivity", "::: - > getFavoriteStores");
                getFavoriteStores();
            } else if (events != null && events.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__HAS_FAVORITE_STORES.getValue())) {
                Log.i("FavoriteActivity", "::: - > checkHasFavorites");
                checkHasFavorites();
            }
        });
    }

    private void selectEmptyFragment() {
        Log.i("myTag", "selectEmptyFragment");
        // A fresh empty-state fragment is created on each call, while selectFullFragment reuses
        // the single mFragmentFavorite instance that the edit buttons and getFavoriteStores
        // update.
        ExtensionsKt.replaceFragment(EmptyFavoritesFragment.newInstance(), R.id.contentFrame, getSupportFragmentManager());
    }

    private void selectFullFragment() {
        Log.i("myTag", "selectFullFragment");
        ExtensionsKt.replaceFragment(mFragmentFavorite, R.id.contentFrame, getSupportFragmentManager());
    }

    public void onSortItemClick(String alias) {
        Intent intent = new Intent(this, SortActivity.class);
        intent.putExtra("SORT_ACTIVITY", "IS_STORE_ACTIVITY");
        // A null or empty alias falls back to sortStrategy, so SortActivity always receives an
        // ALIAS extra.
        if (alias != null && !alias.equals("")) {
            intent.putExtra("ALIAS", alias);
        } else {
            intent.putExtra("ALIAS", sortStrategy);
        }
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        mFragmentFavorite.onDetach();
        super.onDestroy();
    }

    public void onAddStoreFromEmptyFragment(int storeId, String nameStore) {
        // The name is stored before branching, so a later replayed add can still report it.
        name = nameStore;
        // A guest's chosen store travels to WelcomeActivity as the storeId extra under request
        // code 111 and is read back from the result in onActivityResult. A registered user's store
        // is added at once, and the bar switches to full without waiting for the reply.
        if (User.getInstance(getApplicationContext()).isGuestUser()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra("storeId", storeId);
            startActivityForResult(intent, 111);
            overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
        } else {
            addFavorite(storeId, true, nameStore);
            updateTopTabBar(TAG_IS_FULL);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results are ignored. Example: OK with storeId 42 calls
        // checkHasFavoritesUnauthorized(42), while OK with storeId 0 or no data calls
        // checkHasFavorites.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (data != null) {
                int storeId = data.getIntExtra("storeId", 0);
                Log.d("favoriteTest", " storeId " + storeId);
                if (storeId != 0) {
                    Log.i("stugum", "onActivityResult 1");
                    checkHasFavoritesUnauthorized(storeId);
                } else {
                    Log.i("stugum", "onActivityResult 2");
                    checkHasFavorites();
                }
            } else {
                Log.i("stugum", "onActivityResult 3");
                checkHasFavorites();
            }
        }
        // AddStoresActivity is opened whenever the welcome flow returns OK: after a sign-in, and
        // after the guest skips it.
        if (requestCode == 112 && resultCode == RESULT_OK) {
            Intent intentAdd = new Intent(this, AddStoresActivity.class);
            startActivity(intentAdd);
        }
    }

    /**
     * Handles a store chosen before sign-in. If the account already has favourites, the list is
     * shown and the pending store is not added; if it has none, the store is added with
     * isParentEmptyFragment true, so success switches to the list.
     */
    private void checkHasFavoritesUnauthorized(int storeId) {
        Log.i("stugum", "checkHasFavoritesUnauthorized");
        BaseCallback callback = new BaseCallback<ModelStores>() {
            @Override
            public void onSuccess(ModelStores response, int requestID) {
                if (isActive) {
                    if (response.getTotal() > 0) {
                        updateTopTabBar(TAG_IS_FULL);
                        selectFullFragment();
                    } else {
                        updateTopTabBar(TAG_IS_EMPTY);
                        addFavorite(storeId, true, "");
                    }
                }
            }

            @Override
            public void onFailure(Object errorResponse, String errorMessage, int requestID) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };
        UserBookmarksRequestManager.getInstance().hasFavoriteStores(this, "", callback);
    }

    /**
     * Maps the four FavoriteEnum values to their translation entries and returns the key itself
     * when translate is null, the key matches none of them, or the entry is null. For example,
     * with no translation model the title shows the FAVORIETEN enum value.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {
        if (translate != null) {
            String result = null;
            if (FavoriteEnum.FAVORIETEN.getValue().equals(key)) {
                result = translate.getMap().getFAVORITESNAVIGATIONBARTITLE();
            } else if(FavoriteEnum.VOEG_TOE.getValue().equals(key)){
                result = translate.getMap().getADD();
            } else if(FavoriteEnum.WIJZIG.getValue().equals(key)){
                result = translate.getMap().getUODATE();
            } else if(FavoriteEnum.GEREED.getValue().equals(key)){
                result = translate.getMap().getREADY();
            }

            if (result != null) {
                return result;
            }
        }
        return key;
    }
}
