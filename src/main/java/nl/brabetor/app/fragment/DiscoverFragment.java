/*
 * Shows the main discover feed in a pull-to-refresh list filtered by the saved location, with
 * favorite icons and favorite toggling per store. getDiscoverList is guarded by a requesting flag,
 * so a call made while a load is running does nothing; every callback outcome resets that flag,
 * and on success the feeds reach the adapter on the UI thread. Loads start on resume when the list
 * is empty, on pull-to-refresh, on a location change, on a retry event from the activity-scoped
 * NetworkRequestViewModel, and when DiscoverActivity calls in. Clicks go to hostCallback when set,
 * otherwise to DiscoverActivity, and guest favorite clicks are finished in onActivityResult.
 */
package nl.brabetor.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.facebook.FacebookSdk;

import java.util.Calendar;
import java.util.List;

import nl.brabetor.app.FavoritesActionHelper;
import nl.brabetor.app.R;
import nl.brabetor.app.activity.DiscoverActivity;
import nl.brabetor.app.adapter.DiscoverFeedDtoAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.ModelDiscoverFeedDto;
import nl.brabetor.app.dataModel.ModelDiscoverView;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.listener.ActivityResultListener;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.DiscoverViewRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.HostAwareFragment;
import nl.brabetor.app.tabs.LocationChangeViewModel;

public class DiscoverFragment extends HostAwareFragment implements DiscoverFeedDtoAdapter.EventListener, ActivityResultListener {
    private RecyclerView rv;
    private LinearLayoutManager mLayoutManager;
    private DiscoverFeedDtoAdapter adapter;
    private BaseCallback callback;
    private PullRefreshLayout mSwipeContainer;
    private FrameLayout layoutProgress;
    private FavoritesActionHelper favoritesController;
    /**
     * Captured in onCreateView; setupFavoriteIcon uses it to load drawables.
     */
    private Context context;
    /**
     * Holds the last view passed to setData.
     */
    ImageView imageView;
    /**
     * True from the moment a load is sent until any of its callback methods runs.
     */
    private boolean requesting;
    private NetworkRequestViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives activity recreation, but onCreateView still builds new views, a
        // new helper and a new adapter each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_discover, container, false);
        // Activity-scoped, so the retry events it carries are shared across the activity's
        // fragments; setupViewModelRequest must follow this assignment.
        viewModel = ViewModelProviders.of(requireActivity()).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
        favoritesController = new FavoritesActionHelper();
        context = getContext();
        setActivityResultListener();
        layoutProgress = (FrameLayout) contentView.findViewById(R.id.progressBarLayout);
        rv = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        rv.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // The host's cache pool is passed only when this fragment sits inside a host.
        adapter = new DiscoverFeedDtoAdapter(this,
                (AppCompatActivity) getActivity(), hostCallback!=null? hostCallback.getCachePool():null);
        mSwipeContainer = (PullRefreshLayout) contentView.findViewById(R.id.refContainer);
        mSwipeContainer.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeContainer.setRefreshing(true);
                getDiscoverList();
                mSwipeContainer.setRefreshing(false);
            }
        });

        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);

        LocationChangeViewModel locationChangeViewModel = ViewModelProviders.of(getActivity()).get(LocationChangeViewModel.class);

        // Reloads only when the posted value is true and rows exist; an empty list is loaded by
        // onResume instead. Clearing first and showing the progress layout keeps the old
        // location's feed off screen until the callback hides the progress.
        locationChangeViewModel.getLiveData().observe(getViewLifecycleOwner(), dummyObject -> {
            if (dummyObject && adapter.getItemCount() > 0) {
                adapter.clear();
                layoutProgress.setVisibility(View.VISIBLE);
                getDiscoverList();
            }
        });
        return contentView;
    }

    private void setupViewModelRequest() {
        viewModel.getContinueRequestLiveData().observe(getViewLifecycleOwner(), event -> {
            // The view-data event reloads the feed, which getDiscoverList ignores while a load is
            // running. A feed-data event is replayed by the adapter only when it has a request
            // pending.
            if (event.equals(RequestNameEnum.DISCOVER_VIEW_REQUEST_MANAGER__GET_VIEW_DATA)) {
                Log.i("myTag", ":::getDiscoverList");
                getDiscoverList();
            } else if (adapter.hasPendingRequest() && event.equals(RequestNameEnum.DISCOVER_VIEW_REQUEST_MANAGER__GET_FEED_DATA)) {
                Log.i("myTag", ":::getLastRequestedFeedList");
                adapter.getLastRequestedFeedList();
            }
        });
    }

    /**
     * Registers only as a top-level fragment of DiscoverActivity, so that activity can call
     * onActivityResultListenerInFragment to reload.
     */
    private void setActivityResultListener() {
        if (getParentFragment() != null)
            return;
        if (getActivity() != null && getActivity() instanceof DiscoverActivity) {
            ((DiscoverActivity) getActivity()).setResultListener(this);
        }
    }

    /**
     * Ignored when the adapter has not been created yet.
     */
    public void update(ModelDiscoverView modelDiscoverView) {
        if (adapter != null)
            adapter.update(modelDiscoverView.getFeeds());
    }

    @Override
    public void onClickShowAll(ModelDiscoverFeedDto modelDiscoverFeedDto) {
        // When nested, the host also receives the parent fragment. When standalone, the activity
        // is cast to DiscoverActivity.
        if (hostCallback != null) {
            hostCallback.onClickButtonShowAll(getParentFragment(), modelDiscoverFeedDto);
        } else {
            if (getActivity() != null)
                ((DiscoverActivity) getActivity()).onClickButtonShowAll(modelDiscoverFeedDto);
        }
    }

    @Override
    public void onFlyerClick(ModelFlyerRefDto flyerItem, int feedPosition) {
        if (hostCallback != null) {
            hostCallback.flyerClick(flyerItem);
        } else {
            if (getActivity() != null)
                ((DiscoverActivity) getActivity()).OnFlyerClick(flyerItem);
        }
    }

    @Override
    public void onFavoriteAdd(final int flyerPosition, final ModelFlyerRefDto item, final ImageView imageView) {
        // Clicks are skipped once the activity is gone or finishing. The Realm favorite state
        // tells the helper whether this click removes or adds.
        if (getActivity() == null || getActivity().isFinishing()) return;
        boolean isFavorite = RealmDataService.isStoreFavorite(item.getStore_id());
        favoritesController.setActionIsRemoving(isFavorite);

        if (User.getInstance(FacebookSdk.getApplicationContext()).isGuestUser()) {
            // Guests go through AppUtils with request code 111, which onActivityResult matches to
            // complete the change.
            AppUtils.storeChangeOpenWelcomeActivity(item, this, 111);
        } else {
            // Signed-in users change the state at once, with item.getName() as the store name.
            favoritesController.changeStoreState(getActivity(), item.getStore_id(), item.getName(), (updatedItems, isAddAction) -> { updateUI(updatedItems, isAddAction); });
        }
    }


    @Override
    public void setData(ModelFlyerRefDto item, ImageView imageView) {
        // Keeps the passed view and sets its icon from the store's favorite state in Realm.
        this.imageView = imageView;
        setupFavoriteIcon(item.getStore_id(), this.imageView);
    }


    private void updateUI(List<Integer> updatedItems, boolean isAddAction) {
        // The helper's callback can arrive after the activity has begun finishing, and then
        // nothing is shown. The instanceof check keeps the fallback from casting any other
        // activity.
        if (getActivity() == null || getActivity().isFinishing()) return;
        String message = AppUtils.getTextByKey(isAddAction ? FlyerEnum.ALS_FAVORIET : FlyerEnum.VERVIJDER_favoriet);
        if (hostCallback != null) {
            hostCallback.showSnackBar(message);
        } else if (getActivity() != null && getActivity() instanceof DiscoverActivity){
            ((DiscoverActivity)getActivity()).animateLayoutMessage(message);
        }
        adapter.notifyDataSetChanged();
    }

    public void getDiscoverList() {
        // A call made while a load is running returns at once. For example, a pull-to-refresh
        // during the first load from onResume does nothing.
        if (requesting)
            return;
        requesting = true;
        callback = new BaseCallback<ModelDiscoverView>() {
            @Override
            public void onInvalidResponse() {
                requesting = false;
                hideProgress();
            }

            @Override
            public void onFailure(Object response, String message, int code) {
                requesting = false;
                hideProgress();
            }

            @Override
            public void onSuccess(final ModelDiscoverView result, int code) {
                // requesting is cleared even when the activity is gone, so a later call can load
                // again.
                requesting = false;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutProgress.setVisibility(View.GONE);
                            update(result);
                            // The current time in milliseconds is saved under save_data_calendar
                            // after each successful update.
                            SharedPreferencesHelper.putLong(App.getAppContext(), "save_data_calendar", Calendar.getInstance().getTimeInMillis());
                        }
                    });

                }

            }
        };
        // The saved location filter is sent along, so a load after a location change fetches the
        // new area.
        DiscoverViewRequestManager.getInstance().getViewData((AppCompatActivity) getActivity(),
                SettingsLocation.getInstance(App.getAppContext()).getLocationFilter(), callback);
    }


    /**
     * Used by the failure and invalid-response paths. The change is posted to the UI thread and
     * skipped when detached.
     */
    private void hideProgress() {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> layoutProgress.setVisibility(View.GONE));
    }

    /**
     * Picks the active or inactive small favorite drawable, which needs the context set in
     * onCreateView.
     */
    private void setupFavoriteIcon(int storeId, ImageView imageView) {
        boolean isFavorite = RealmDataService.isStoreFavorite(storeId);
        if (isFavorite)
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_small_favorite_active));
        else
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_small_favorite_inactive));
    }

    /**
     * Teardown happens here: the adapter is detached, the refresh listener and the callback
     * reference are dropped, and a garbage collection is requested.
     */
    @Override
    public void onDestroy() {
        if (adapter != null)
            adapter.detachView();
        remove();
        System.gc();
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list, for example on first show or after a failed load, triggers a fetch;
        // otherwise the existing rows are only redrawn.
        if (adapter.getItemCount() == 0) {
            getDiscoverList();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void remove() {
        if (mSwipeContainer != null)
            mSwipeContainer.setOnRefreshListener(null);
        callback = null;
    }


    @Override
    public void onActivityResultListenerInFragment() {
        // Reloads the feed when the activity signals a result; the requesting guard still applies.
        getDiscoverList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        String storeName = data.getStringExtra("storeName");
        int storeId = data.getIntExtra("storeId", -1);
        // Acts only on an OK result with request code 111 that carries a storeName; storeId
        // becomes -1 if its extra is missing.
        if (requestCode == 111 && storeName != null) {
            // add store event
            favoritesController.changeStoreState(getActivity(), storeId, storeName, (updatedItems, isAddAction) -> { updateUI(updatedItems, isAddAction); });
        }
    }

}
