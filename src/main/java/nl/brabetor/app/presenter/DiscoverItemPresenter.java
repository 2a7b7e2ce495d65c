/*
 * Loads a discover feed page by page for the view given to attachView. viewIsReady resets paging
 * and requests the first page; each success advances offset by 25 and hands the new page to the
 * view, with a sort-strategy row added before the first page. setLastVisiblePosition asks for the
 * next page when the view's last row is reached. A matching event on the shared view model's live
 * data, or a matching local broadcast once initBroadCast has registered the receiver, requests the
 * page at the current offset.
 */
package nl.brabetor.app.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import nl.brabetor.app.dataModel.ModelDiscoverFeedDto;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.DiscoverViewRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.SingleEvent;

public class DiscoverItemPresenter {

    private AppCompatActivity context;

    private ContractView mContractView;

    /**
     * offset is the feed position sent with the next request; itemCount is the row index that must
     * be the last visible row before another page loads.
     */
    private int offset = 0;
    private int itemCount = 25;

    /**
     * Reused scratch list: after each page it holds only that page's items, not the whole feed.
     */
    private ArrayList<Object> data = new ArrayList<>();

    private String sortStrategyName;
    private String sortStrategy;

    private final NetworkRequestViewModel viewModel;

    private String discover_alias;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(RequestNameEnum.DISCOVER_VIEW_REQUEST_MANAGER__GET_FEED_DATA.getValue())) {
                getDiscoverFeedList();
            }
        }
    };

    public DiscoverItemPresenter(AppCompatActivity context, Fragment fragment, String discover_alias) {
        this.context = context;
        this.discover_alias = discover_alias;

        // The view model is scoped to the activity, so fragments share it; the observer follows
        // the fragment's lifecycle when one is given, otherwise the activity's.
        viewModel = ViewModelProviders.of(context).get(NetworkRequestViewModel.class);
        setupViewModelRequest(fragment != null ? fragment : context);
    }

    private void setupViewModelRequest(LifecycleOwner owner) {
        viewModel.getContinueRequestLiveData().observe(owner, new Observer<SingleEvent<String>>() {
            @Override
            public void onChanged(@Nullable SingleEvent<String> event) {
                if (event != null && event.equals(RequestNameEnum.DISCOVER_VIEW_REQUEST_MANAGER__GET_FEED_DATA.getValue())) {
                    Log.i("myTag", "::: - >  getDiscoverFeedList()");
                    // Events that arrive before attachView are ignored, because
                    // getDiscoverFeedList calls into the view.
                    if (mContractView != null) {
                        getDiscoverFeedList();
                    }
                }
            }
        });
    }

    public void attachView(ContractView contractView) {
        this.mContractView = contractView;
    }

    public void viewIsReady(String sortStrategy, String sortStrategyName) {
        this.offset = 0;
        this.itemCount = 25;
        data.clear();
        this.sortStrategyName = sortStrategyName;
        this.sortStrategy = sortStrategy;
        // Requires attachView first; nothing on this path checks for a null view.
        mContractView.showProgress();
        getDiscoverFeedList();
    }

    private void addSortStrategyItem() {
        data.add(sortStrategyName);
        mContractView.addSortStrategy(data);
    }

    private void getDiscoverFeedList() {
        mContractView.showProgressInAdapter();
        BaseCallback baseCallback = new BaseCallback<ModelDiscoverFeedDto>() {
            @Override
            public void onSuccess(ModelDiscoverFeedDto result, int code) {
                mContractView.hideProgressInAdapter();
                addFeeds(result);
            }

            // On failure both progress indicators are hidden; on an invalid response neither is.
            // Offset stays unchanged either way; on failure itemCount goes back to it, so reaching
            // the last row asks for the same page again.
            @Override
            public void onFailure(Object errorBody, String errorMessage, int code) {
                itemCount = Math.max(offset, 25);
                mContractView.hideProgressInAdapter();
                mContractView.hideProgress();
            }

            @Override
            public void onInvalidResponse() {
            }
        };
        DiscoverViewRequestManager.getInstance().getFeedData(context, discover_alias, offset, sortStrategy, baseCallback);
    }

    private void initBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RequestNameEnum.DISCOVER_VIEW_REQUEST_MANAGER__GET_FEED_DATA.getValue());
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void addFeeds(ModelDiscoverFeedDto result) {
        mContractView.hideProgress();
        // offset 0 marks the first page, so the sort row reaches the view once per viewIsReady.
        if (offset == 0) {
            addSortStrategyItem();
        }
        // Advances by 25 whatever number of items came back.
        offset = offset + 25;
        data.clear();
        data.addAll(result.getItems());
        mContractView.addData(data);
        mContractView.setTitle(result.getTitle());
    }

    public void setLastVisiblePosition(int position) {
        // Loads more only when the last row is visible and its index equals itemCount. If the view
        // reports 26 rows after the first page (the sort row plus 25 items), position 25 matches,
        // itemCount becomes 50 and the request uses offset 25; the next full page then makes
        // position 50 match.
        if (position == mContractView.getDataSize() - 1) {
            if (position == itemCount) {
                itemCount = itemCount + 25;
                getDiscoverFeedList();
            }
        }
    }

    public interface ContractView {
        void addData(ArrayList<Object> data);

        void addSortStrategy(ArrayList<Object> data);

        int getDataSize();

        void setTitle(String title);

        void showProgress();

        void hideProgress();

        void showProgressInAdapter();

        void hideProgressInAdapter();
    }

}
