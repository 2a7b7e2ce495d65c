/*
 * Shows the expanded discover categories in a pull-to-refresh list and lets the user add or remove
 * stores as favorites. Data is fetched through DiscoverViewRequestManager, and the callback hands
 * the feeds to the adapter on the UI thread. A reload starts on resume when the list is empty, on
 * pull-to-refresh, on a location change, on a retry event from the shared NetworkRequestViewModel,
 * and when the hosting DiscoverActivity calls in. Navigation and messages go to hostCallback when
 * one is set, otherwise to DiscoverActivity. Guest users are sent to WelcomeActivity first, and
 * their favorite change is completed in onActivityResult.
 */
package nl.brabetor.app.fragment;

import android.app.Activity;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.List;

import nl.brabetor.app.FavoritesActionHelper;
import nl.brabetor.app.R;
import nl.brabetor.app.activity.DiscoverActivity;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.adapter.DiscoverCategoriesExpandedAdapter;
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
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.HostAwareFragment;
import nl.brabetor.app.tabs.LocationChangeViewModel;

/**
 * Serves as the adapter's listener for show-all, flyer and favorite clicks, and as the activity's
 * result listener that triggers a reload.
 */
public class CategoriesFragment extends HostAwareFragment implements DiscoverCategoriesExpandedAdapter.EventListener, ActivityResultListener {
    private RecyclerView rv;
    private LinearLayoutManager mLayoutManager;
    private DiscoverCategoriesExpandedAdapter adapter;
    private BaseCallback callback;
    /**
     * storeName and storeId are written only in onActivityResult, from the extras of an OK result.
     */
    private String storeName = "";
    private int storeId;
    private PullRefreshLayout mSwipeContainer;
    private FrameLayout layoutProgress;
    /**
     * One helper per fragment; its removing flag is set from the Realm favorite state before each
     * change.
     */
    private FavoritesActionHelper favoritesActionHelper = new FavoritesActionHelper();
    private NetworkRequestViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_categories, container, false);
        // Scoped to the activity, so its retry events are shared with other fragments of the same
        // activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(NetworkRequestViewModel.class);
        // Must run after viewModel is assigned, because it observes the view model's live data.
        setupViewModelRequest();

        setActivityResultListener();
        layoutProgress = (FrameLayout) contentView.findViewById(R.id.progressBarLayout);
        rv = (RecyclerView) contentView.findViewById(R.id.rvCategories);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter gets the host's cache pool when this fragment is nested in a host, and null
        // when it stands alone.
        adapter = new DiscoverCategoriesExpandedAdapter(this,
                (AppCompatActivity) getActivity(), hostCallback != null ? hostCallback.getCachePool() : null);
        rv.setLayoutManager(mLayoutManager);
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(adapter);
        mSwipeContainer = (PullRefreshLayout) contentView.findViewById(R.id.refCategoriesContainer);
        mSwipeContainer.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeContainer.setRefreshing(true);
                getDiscoverCategoriesExpanded();
                mSwipeContainer.setRefreshing(false);
            }
        });

        LocationChangeViewModel locationChangeViewModel = ViewModelProviders.of(getActivity()).get(LocationChangeViewModel.class);

        // Reloads only when the posted value is true and rows are already shown; an empty list is
        // left to the load in onResume. Clearing the list and showing the progress layout first
        // hides the old location's rows until the callback hides the progress again.
        locationChangeViewModel.getLiveData().observe(getViewLifecycleOwner(), dummyObject -> {
            if (dummyObject && adapter.getItemCount() > 0) {
                adapter.clear();
                layoutProgress.setVisibility(View.VISIBLE);
                getDiscoverCategoriesExpanded();
            }
        });

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null adapter here is reported to Crashlytics as a non-fatal exception instead of being
        // thrown.
        if (adapter != null) {
            adapter.detachView();
        } else {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("adapter should not be null"));
        }
    }

    private void setupViewModelRequest() {
        // Each event names a request to repeat. The expanded-categories event reloads the whole
        // list, and a feed-data event is replayed by the adapter only if it still has a request
        // pending. Null events are ignored.
        viewModel.getContinueRequestLiveData().observe(getViewLifecycleOwner(), event -> {
            if (event == null) return;
            if (event.equals(RequestNameEnum.DISCOVER_VIEW_REQUEST_MANAGER__GET_EXPANDED_CATEGORIES)) {
                Log.i("myTag", ":::Categories - > getDiscoverCategoriesExpanded()");
                getDiscoverCategoriesExpanded();
            } else if (adapter.hasPendingRequest() && event.equals(RequestNameEnum.DISCOVER_VIEW_REQUEST_MANAGER__GET_FEED_DATA)) {
                adapter.getLastRequestedFeedList();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each call stores a new callback in the field and sends a new request for the current
     * activity.
     */
    public void getDiscoverCategoriesExpanded() {
        callback = new BaseCallback<ModelDiscoverView>() {
            @Override
            public void onSuccess(final ModelDiscoverView result, int code) {
                // The fragment may be detached by the time the response arrives, and the result is
                // then dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutProgress.setVisibility(View.GONE);
                        update(result);
                        // After the adapter update, the current time in milliseconds is saved
                        // under save_data_calendar on every successful load.
                        SharedPreferencesHelper.putLong(App.getAppContext(), "save_data_calendar", Calendar.getInstance().getTimeInMillis());
                    }
                });

            }

            @Override
            public void onFailure(Object response, String message, int code) {
                if (getActivity() == null) {
                    return;
                }
                // A failure only hides the progress layout; rows already shown stay.
                getActivity().runOnUiThread(() -> layoutProgress.setVisibility(View.GONE));
            }


            // Nothing happens here, so the progress layout keeps its current visibility.
            @Override
            public void onInvalidResponse() {

            }
        };
        DiscoverViewRequestManager.getInstance().getExpandedCategories((AppCompatActivity) getActivity(), callback);
    }

    /**
     * The store's current favorite state is read from Realm so the helper knows whether this click
     * removes or adds. Guests are sent to WelcomeActivity with request code 111 and the store id
     * and name as extras, and onActivityResult finishes the change after an OK result. Other users
     * change the state at once, using getStore_name as the name.
     */
    private void onAddStoreFragment(final ModelFlyerRefDto item, final int position, ImageView imageView) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        boolean isFavorite = RealmDataService.isStoreFavorite(item.getStore_id());
        favoritesActionHelper.setActionIsRemoving(isFavorite);

        if (User.getInstance(FacebookSdk.getApplicationContext()).isGuestUser()) {
            Intent welcomeIntent = new Intent(getContext(), WelcomeActivity.class);
            welcomeIntent.putExtra("storeId", item.getStore_id());
            welcomeIntent.putExtra("storeName", item.getName());
            startActivityForResult(welcomeIntent, 111);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
        } else {
            addOrRemoveStore(item.getStore_id(), item.getStore_name());
        }
    }

    /**
     * Runs from the helper's completion callback. It redraws all rows and picks the add or remove
     * text by isAddAction, then shows it in the host's snack bar, or through DiscoverActivity's
     * message animation when no host is set.
     */
    private void updateUI(List<Integer> updatedItems, boolean isAddAction) {
        adapter.notifyDataSetChanged();
        String message = AppUtils.getTextByKey(isAddAction ? FlyerEnum.ALS_FAVORIET : FlyerEnum.VERVIJDER_favoriet);
        if (hostCallback != null) {
            hostCallback.showSnackBar(message);
        } else {
            ((DiscoverActivity) getActivity()).animateLayoutMessage(message);
        }
    }

    private void addOrRemoveStore(int storeId, String storeName) {
        favoritesActionHelper.changeStoreState(getActivity(), storeId, storeName, (updatedItems, isAddAction) -> {
            updateUI(updatedItems, isAddAction);
        });
    }

    /**
     * Ignored when the adapter has not been created yet.
     */
    public void update(ModelDiscoverView modelDiscoverView) {


        if (adapter != null)
            adapter.update(modelDiscoverView.getFeeds());

    }

    @Override
    public void setData(ModelFlyerRefDto item, ImageView imageView) {
    }


    /**
     * Registers only when this fragment is top-level and hosted by DiscoverActivity, so that the
     * activity can call onActivityResultListenerInFragment to reload.
     */
    private void setActivityResultListener() {
        if (getParentFragment() != null)
            return;
        if (getActivity() != null && getActivity() instanceof DiscoverActivity) {
            ((DiscoverActivity) getActivity()).setResultListener(this);
        }
    }

    /**
     * When nested, the host also receives the parent fragment. When standalone, the activity is
     * cast to DiscoverActivity.
     */
    @Override
    public void onClickShowAll(ModelDiscoverFeedDto modelDiscoverFeedDto) {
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
        onAddStoreFragment(item, flyerPosition, imageView);
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops this fragment's reference to the latest callback. A response that still arrives
        // checks getActivity() before touching views.
        this.callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list, for example on first show or after a failed load, triggers a fetch;
        // otherwise the existing rows are only redrawn.
        if (adapter.getItemCount() == 0) {
            getDiscoverCategoriesExpanded();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResultListenerInFragment() {
        getDiscoverCategoriesExpanded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        storeName = data.getStringExtra("storeName");
        // storeId falls back to -1 when its extra is missing. For request code 111, the
        // WelcomeActivity launch from onAddStoreFragment, these values complete the favorite
        // change.
        storeId = data.getIntExtra("storeId", -1);
        if (requestCode == 111) {
            // add store event
            addOrRemoveStore(storeId, storeName);
        }
    }
}
