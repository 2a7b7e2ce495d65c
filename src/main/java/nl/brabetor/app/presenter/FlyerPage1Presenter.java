/*
 * Drives a flyer viewer screen: it loads a flyer (for signed-in users only after their saved page
 * ids are fetched into the local Realm store), hands it to an attached ContractView, and reports
 * page changes to analytics and tracking calls. Saving or unsaving a page and favoriting a store
 * go through server requests whose callbacks update the local store and then refresh the view. The
 * arguments of the latest requests are kept in fields so the observer on the shared
 * NetworkRequestViewModel can reissue a request when it emits that request's name. attachView is
 * expected before viewIsReady, and detachView drops the view, context and flyer, which the
 * callbacks check before touching the view.
 */
package nl.brabetor.app.presenter;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.FavoritesActionHelper;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.FlyerRequestManager;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;

public class FlyerPage1Presenter {


    private AppCompatActivity context;
    private NetworkRequestViewModel viewModel;
    private FavoritesActionHelper favoriteController = new FavoritesActionHelper();
    /**
     * Routes results of store favorite changes into updateUI; a cancelled change only hides the
     * progress indicator.
     */
    private FavoritesActionHelper.CallbackExtended favResultCallback = new FavoritesActionHelper.CallbackExtended() {
        @Override
        public void onCanceled() {
            if (contractView != null) {
                contractView.hideProgress();
            }
        }

        @Override
        public void onChanged(List<Integer> collectionIds, boolean isFavorite) {
            updateUI(collectionIds, isFavorite);
        }
    };

    /**
     * Zero-based index of the page on screen; onPageChanged reports it to the page-view call as
     * index plus one.
     */
    private int myCurrent;
    /**
     * savePageId/savePosition and deletePageId/deletePosition hold the arguments of the latest
     * save or delete so the retry observer can reissue exactly that request.
     */
    private int savePageId;
    private int deletePageId;
    /**
     * Document id sent with every flyer request, set once in viewIsReady.
     */
    private int flyerId;
    /**
     * Page index passed to the latest getFlyerById, reused when the flyer request is replayed; not
     * the document id.
     */
    private int flyerID;
    private int savePosition;
    private int deletePosition;
    private ResponseModelFlyer mFlyer;


    /**
     * Screen-side callbacks; pageIsChanged receives the page count and whether the current page is
     * saved.
     */
    public interface ContractView {

        void showProgress();

        void hideProgress();

        void setData(ResponseModelFlyer flyer);

        void pageIsChanged(int size, boolean isSaved);


        void pageIsSaved();

        void pageIsDeleted();

        void unauthorizedSavePage(int deletePosition, int id);

        void unauthorizedSaveStore();

        void setStoreStatus(boolean storeFavorite);

        void storeIsSaved();

        void storeIsDeleted();
    }

    private ContractView contractView;
    /**
     * Page index to reuse when the saved-pages request is replayed.
     */
    private int getSavePagePos;

    public FlyerPage1Presenter(AppCompatActivity context) {
        this.context = context;
    }

    public void attachView(ContractView view) {
        this.contractView = view;
    }

    /**
     * Obtains the view model from the activity, so the retry observer lives with the activity's
     * lifecycle, before any request is issued.
     */
    public void viewIsReady(int docId, int currentPage) {
        if (contractView != null) {
            contractView.showProgress();
        }

        viewModel = ViewModelProviders.of(context).get(NetworkRequestViewModel.class);
        setupViewModelRequest();

        flyerId = docId;
        myCurrent = currentPage;

        // Guests have no server-side saved pages, so the flyer is loaded directly.
        if (User.getInstance(context).isGuestUser()) {
            getFlyerById(currentPage);
            myCurrent = currentPage;

            // mFlyer is non-null here only if a flyer was already loaded earlier; the requests
            // just issued report through their own callbacks.
            if (mFlyer != null) {
                Map<String, String> map = new HashMap<>();
                map.put("flyer_name", mFlyer.getName());
                map.put("store_name", mFlyer.getStoreName());
                BrabetorAnalytics.getInstance().setContext(context.getApplicationContext()).initAnalytics().handleAnalyticsEvent("open_folder", map);
            }

        } else {
            // Signed-in users fetch saved page ids first so that saved flags are correct when the
            // flyer is shown.
            getSavedPagesAndSaveToRealm(currentPage);

            if (mFlyer != null) {
                Map<String, String> map = new HashMap<>();
                map.put("flyer_name", mFlyer.getName());
                map.put("store_name", mFlyer.getStoreName());
                BrabetorAnalytics.getInstance().setContext(context.getApplicationContext()).initAnalytics().handleAnalyticsEvent("open_folder", map);
            }
        }
    }

    private void setupViewModelRequest() {
        // Each emitted request name is matched against the requests this presenter issues and the
        // matching one is reissued with the arguments stored in fields; names of other requests
        // are ignored.
        viewModel.getContinueRequestLiveData().observe(context, nameRequest -> {

            if (nameRequest != null) {
                if (nameRequest.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__ADD_STORES_TO_FAVORITES.getValue())) {
                    Log.i("myTag", ":::Flyer - >  addStores");
                    favoriteController.changeStoreState(true, context, mFlyer.getStoreId(), "", favResultCallback);

                } else if (nameRequest.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_STORES_FROM_FAVORITES.getValue())) {
                    Log.i("myTag", ":::Flyer - > deleteStores");
                    favoriteController.changeStoreState(true, context, mFlyer.getStoreId(), "", favResultCallback);

                } else if (nameRequest.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__ADD_SAVED_FLYER_PAGE.getValue())) {
                    savePage(savePosition, savePageId);

                } else if (nameRequest.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__DELETE_SAVED_FLYER_PAGE.getValue())) {
                    deletePage(deletePosition, deletePageId);

                } else if (nameRequest.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_SAVED_FLYER_PAGES.getValue())) {
                    getSavedPagesAndSaveToRealm(getSavePagePos);

                } else if (nameRequest.equals(RequestNameEnum.FLYER_REQUEST_MANAGER__GET_FLYER.getValue())) {
                    getFlyerById(flyerID);

                }
            }
        });
    }

    /**
     * Chains two requests: saved page ids go into Realm, then the flyer is loaded at currentPage.
     */
    private void getSavedPagesAndSaveToRealm(int currentPage) {
        getSavePagePos = currentPage;
        BaseCallback<ModelListPages> callback = new BaseCallback<ModelListPages>() {
            @Override
            public void onSuccess(ModelListPages response, int requestType) {
                try {
                    // A storage failure is only printed; the flyer still loads, with saved flags
                    // taken from whatever the store already holds.
                    RealmDataService.addSavedPagesIdFromDb(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getFlyerById(currentPage);
                myCurrent = currentPage;
            }

            @Override
            public void onInvalidResponse() {

            }

            // On failure the flyer is not requested, so only the progress indicator is cleared.
            @Override
            public void onFailure(Object response, String message, int resultCode) {
                if (contractView != null) {
                    contractView.hideProgress();
                }
            }
        };
        UserBookmarksRequestManager.getInstance().getSavedFlyerPages(context, callback);
    }

    private void getFlyerById(int currentPage) {

        // Stored so a retry shows the same page; the request itself always uses flyerId.
        flyerID = currentPage;

        BaseCallback<ResponseModelFlyer> callback = new BaseCallback<ResponseModelFlyer>() {
            @Override
            public void onSuccess(ResponseModelFlyer response, int requestType) {
                AppUtils.onFlierReady(response);
                mFlyer = response;

                // The view is updated only when both the view and the flyer are present, but
                // onPageChanged still runs and applies its own checks.
                if (contractView != null && mFlyer != null) {
                    contractView.hideProgress();
                    contractView.setStoreStatus(RealmDataService.getInstance().isStoreFavorite(mFlyer.getStoreId()));
                    contractView.setData(response);
                }
                onPageChanged(currentPage);
            }

            @Override
            public void onInvalidResponse() {

            }

            @Override
            public void onFailure(Object response, String message, int resultCode) {
                if (contractView != null) {
                    contractView.hideProgress();
                }
            }
        };

        // After detachView clears the context no request is sent.
        if (context != null) {
            FlyerRequestManager.getInstance().getFlyer(context, flyerId, SettingsLocation.getInstance(App.getAppContext()).getLatLongFilter(), callback);
        }
    }

    public void onClickLikeStore() {
        if (mFlyer == null) {
            return;
        }

        // The helper is told the direction (remove when already a favorite) from the local store
        // before either branch runs.
        favoriteController.setActionIsRemoving(RealmDataService.isStoreFavorite(mFlyer.getStoreId()));
        if (User.getInstance(context).isGuestUser()) {
            contractView.unauthorizedSaveStore();
        } else {
            onClickLikeStoreAuthorized();
        }
    }

    /**
     * The favorite icon is re-read from the local store, while isFavorite only selects which
     * confirmation the view shows; a broadcast is sent afterwards.
     */
    private void updateUI(List<Integer> collectionIds, boolean isFavorite) {
        if (contractView != null && mFlyer != null) {
            contractView.hideProgress();
            contractView.setStoreStatus(RealmDataService.isStoreFavorite(mFlyer.getStoreId()));
            if (isFavorite) {
                contractView.storeIsSaved();
            } else {
                contractView.storeIsDeleted();
            }
            initBroadcastFinish();
        }
    }

    public void onClickLikeStoreAuthorized() {
        if (contractView != null && mFlyer != null) {
            contractView.showProgress();
            favoriteController.changeStoreState(context, mFlyer.getStoreId(), mFlyer.getStoreName(), favResultCallback);
        }
    }

    /**
     * Toggles the saved state of page currentPage; an index at or past the page count, such as the
     * extra slot onPageChanged allows, is ignored.
     */
    public void onClickSavePage(int currentPage) {
        if (contractView != null) {
            if (mFlyer != null && currentPage >= mFlyer.getPages().size()) {
                return;
            }

            // Guests are handed the position and page id so the view can ask them to sign in.
            if (mFlyer != null && User.getInstance(context).isGuestUser()) {
                contractView.unauthorizedSavePage(currentPage, mFlyer.getPages().get(currentPage).getId());

            } else {

                if (mFlyer != null) {

                    // A page already saved in the local store is deleted, otherwise saved.
                    if (RealmDataService.isPageSaved(mFlyer.getPages().get(currentPage).getId())) {
                        deletePage(currentPage, mFlyer.getPages().get(currentPage).getId());
                        deletePosition = currentPage;
                        deletePageId = mFlyer.getPages().get(currentPage).getId();

                    } else {
                        savePage(currentPage, mFlyer.getPages().get(currentPage).getId());
                    }
                }
            }
        }
    }

    /**
     * Performs the same toggle as onClickSavePage without the guest check.
     */
    public void onClickSavePageUnauthorized(int currentPage) {
        if (mFlyer != null && currentPage >= mFlyer.getPages().size()) {
            return;
        }

        if (mFlyer != null) {
            if (!RealmDataService.isPageSaved(mFlyer.getPages().get(currentPage).getId())) {
                savePage(currentPage, mFlyer.getPages().get(currentPage).getId());

            } else {
                deletePage(currentPage, mFlyer.getPages().get(currentPage).getId());
                deletePosition = currentPage;
            }
        }
    }

    /**
     * Position and id are recorded before the request so the retry observer can replay this
     * delete.
     */
    public void deletePage(int currentPage, int id) {
        deletePosition = currentPage;
        deletePageId = id;
        if (contractView != null) {
            contractView.showProgress();
        }
        BaseCallback<Integer> callback = new BaseCallback<Integer>() {
            @Override
            public void onSuccess(Integer response, int requestType) {
                // The integer returned by the server is removed from the local saved pages before
                // onPageChanged re-reads the saved flag.
                RealmDataService.deleteSavePage(response);
                if (contractView != null) {
                    contractView.hideProgress();
                    onPageChanged(currentPage);
                    contractView.pageIsDeleted();
                }
            }

            @Override
            public void onInvalidResponse() {

            }

            @Override
            public void onFailure(Object response, String message, int resultCode) {
                if (contractView != null) {
                    contractView.hideProgress();
                    // On failure the local store is unchanged, so onPageChanged restores the
                    // previous saved flag in the view.
                    onPageChanged(currentPage);
                }
            }
        };

        UserBookmarksRequestManager.getInstance().deleteSavedFlyerPage(context, id, callback);

    }

    /**
     * Sends a broadcast with a fixed action and a "value" extra, skipped once the context is
     * cleared.
     */
    private void initBroadcastFinish() {
        Intent intent = new Intent("com.yourcompany.testIntent");
        intent.putExtra("value", "test");
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * Position and id are recorded before the request so the retry observer can replay this save.
     */
    public void savePage(int currentPage, int id) {
        savePosition = currentPage;
        savePageId = id;
        if (contractView != null) {
            contractView.showProgress();
        }
        BaseCallback<Integer> callback = new BaseCallback<Integer>() {
            @Override
            public void onSuccess(Integer response, int requestType) {
                RealmDataService.addSavePage(response);
                if (contractView != null) {
                    contractView.hideProgress();
                    onPageChanged(currentPage);
                    contractView.pageIsSaved();
                }

                // When a view is attached, onPageChanged has just set myCurrent to currentPage, so
                // the increment gives a one-based number: index 2 is logged as page 3.
                myCurrent = myCurrent + 1;

                if (mFlyer != null) {

                    Map<String, String> map = new HashMap<>();
                    map.put("flyer_name", mFlyer.getName());
                    map.put("store_name", mFlyer.getStoreName());
                    map.put("page_number", String.valueOf(myCurrent));
                    BrabetorAnalytics.getInstance().setContext(context.getApplicationContext()).initAnalytics().handleAnalyticsEvent("save", map);
                }
            }

            @Override
            public void onInvalidResponse() {

            }

            @Override
            public void onFailure(Object response, String message, int resultCode) {
                if (contractView != null) {
                    contractView.hideProgress();
                    onPageChanged(currentPage);
                }
            }
        };

        UserBookmarksRequestManager.getInstance().addSavedFlyerPage(context, id, callback);

    }

    /**
     * The index is stored even when the method returns early.
     */
    public void onPageChanged(int myCurrent) {
        this.myCurrent = myCurrent;
        if (mFlyer == null || mFlyer.getPages() == null || contractView == null || context == null) {
            return;
        }

        // Index equal to the page count stands for a slot after the last page: with 5 pages, index
        // 5 reports pageIsChanged(5, false), while index 2 looks up page 2's id in the saved store
        // and logs page number 3; an index above 5 reports nothing.
        if (myCurrent <= mFlyer.getPages().size()) {
            Map<String, String> map = new HashMap<>();
            map.put("name", mFlyer.getName());
            map.put("storeName", mFlyer.getStoreName());
            map.put("page_number", String.valueOf(myCurrent));
            BrabetorAnalytics.getInstance().setContext(context.getApplicationContext()).initAnalytics().handleAnalyticsEvent("folder_page", map);

            // Every tracking pixel of the flyer is sent on each reported page change.
            for (String s : mFlyer.getTrackingPixels()) {
                Api.trackFlier(s);
            }
            Api.pageView("flyerpage", String.valueOf(mFlyer.getId()), Collections.singletonMap("pagenumber", String.valueOf(myCurrent + 1)));

            if (mFlyer.getPages().size() == myCurrent) {
                contractView.pageIsChanged(mFlyer.getPages().size(), false);
            } else {
                int pageId = mFlyer.getPages().get(myCurrent).getId();
                boolean isSave = RealmDataService.isPageSaved(pageId);

                contractView.pageIsChanged(mFlyer.getPages().size(), isSave);
            }
        }
    }

    /**
     * Clearing these makes the request callbacks, onPageChanged and getFlyerById skip view updates
     * and new requests.
     */
    public void detachView() {
        contractView = null;
        context = null;
        mFlyer = null;
    }

    /**
     * Refreshes the store favorite icon from the local store, which may have changed while the
     * screen was not visible.
     */
    public void onStart() {
        if (mFlyer != null && contractView != null) {
            contractView.setStoreStatus(RealmDataService.isStoreFavorite(mFlyer.getStoreId()));
        }
    }
}
