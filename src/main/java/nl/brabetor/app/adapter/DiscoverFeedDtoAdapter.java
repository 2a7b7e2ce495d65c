/*
 * Shows a vertical list of feed rows, each holding a horizontal DiscoverAdapter of flyers, in a
 * list the adapter owns. When a nested list reaches its end, onEndReached asks
 * DiscoverViewRequestManager for the next page of that row. The reply is found again by alias and
 * appended to the row's items, and an "only_adapter" rebind refreshes just the nested list.
 * pendingRequestIds holds every alias whose page is loading, so several rows may load at once, but
 * one row cannot load twice. pendingRequestId keeps only the latest alias, for hasPendingRequest
 * and getLastRequestedFeedList. Flyer, favorite and show-all events go on to mListener.
 */
package nl.brabetor.app.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DiscoverEnum;
import nl.brabetor.app.dataModel.ModelDiscoverFeedDto;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.network.manager.request.DiscoverViewRequestManager;
import nl.brabetor.app.tabs.DiscoverAdapter;
import nl.brabetor.app.tabs.NestedRecyclerViewAdapter;
import nl.brabetor.app.tabs.OnScrollEndListener;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class DiscoverFeedDtoAdapter extends NestedRecyclerViewAdapter<DiscoverFeedDtoAdapter.ViewHolder>
        implements DiscoverAdapter.EventListener, OnScrollEndListener {
    private static final String TAG = DiscoverFeedDtoAdapter.class.getName();
    private List<ModelDiscoverFeedDto> mItems = new ArrayList<>();
    private EventListener mListener;
    private final BitmapDrawable arrowIcon;
    private AppCompatActivity context;
    /**
     * Read again whenever a holder is created, and used by binds for the show-all text.
     */
    private TranslationResponseModel translation;
    // cache heavy weight views across all inner parent items
    private final RecycledViewPool cachePool;
    //this flag is used to keep track of a pending request in order to avoid duplicate requests fired for the same row
    private String pendingRequestId;
    // aliases of all rows whose next page is still loading
    private final Set<String> pendingRequestIds = new HashSet<>();

    public DiscoverFeedDtoAdapter(EventListener listener, AppCompatActivity context, RecycledViewPool feedsCachePool) {
        mListener = listener;
        this.context = context;
        this.arrowIcon = ViewUtil.getSmallArrowDrawable(context);
        this.cachePool = feedsCachePool;

        setEndScrollListener(this);
    }

    public void detachView() {
        mListener = null;
    }

    /**
     * Copies the rows into the adapter's own list, so later changes to the caller's list do not
     * show. Scroll states are created for the new count before the redraw.
     */
    public void update(List<ModelDiscoverFeedDto> items) {
        mItems.clear();
        mItems.addAll(items);
        createScrollStates(mItems.size());
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws for an index outside the current rows, as List.get does.
     */
    public ModelDiscoverFeedDto getItem(int index) {
        return mItems.get(index);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        translation = App.getInstance().getTranslationModel();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_discover_feed_dto, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.button.setOnClickListener(view1 -> {
            // A negative binding position means the row is being removed, and such taps are
            // ignored.
            if (holder.getBindingAdapterPosition() >= 0) {
                mListener.onClickShowAll(getItem(holder.getBindingAdapterPosition()));
            }
        });
        addOnScrollListener(holder);
        return holder;
    }

    /**
     * With no payload, the full bind runs through the superclass. With "only_adapter", sent by
     * addFeeds, only the nested adapter redraws, which keeps its scroll position.
     */
    @Override
    public void onBindViewHolder(@NonNull DiscoverFeedDtoAdapter.ViewHolder viewHolder, int pos, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, pos, payloads);
        } else {
            if ("only_adapter".equals(payloads.get(0))) {
                viewHolder.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final DiscoverFeedDtoAdapter.ViewHolder holder, int position) {
        // Each full bind builds a new layout manager and DiscoverAdapter for the row's current
        // items and total.
        final ModelDiscoverFeedDto fItem = mItems.get(position);
        holder.title.setText(fItem.getTitle().trim());
        holder.button.setText(getTextByKey(DiscoverEnum.TOON_ALLE.getValue(), translation));
        holder.button.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowIcon, null);
        holder.layoutManager = new LinearLayoutManager(App.getAppContext(), LinearLayoutManager.HORIZONTAL, false);
        holder.adapter = new DiscoverAdapter(this);
        holder.adapter.update(fItem.getItems(), fItem.getTotal());
        holder.nestedListView.setRecycledViewPool(cachePool);
        holder.nestedListView.setLayoutManager(holder.layoutManager);
        holder.nestedListView.setAdapter(holder.adapter);

        // Stops the inner horizontal list from taking part in nested scrolling with its parent.
        // The saved scroll position is restored after the adapter is attached.
        holder.nestedListView.setNestedScrollingEnabled(false);
        restoreScrollState(holder);
    }

    static class ViewHolder extends NestedRecyclerViewAdapter.ViewHolder {
        private Button button;
        private TextView title;
        private DiscoverAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.buttonCardDiscoverFeed);
            nestedListView = itemView.findViewById(R.id.rv);
            title = itemView.findViewById(R.id.textViewCardDiscoverFeed);
            // Tells RecyclerView that changes to the nested adapter's items do not change the
            // list's own size, so it can skip relayout of the list itself.
            nestedListView.setHasFixedSize(true);
        }
    }

    /**
     * Returns the translated show-all text when key is TOON_ALLE and a translation exists.
     * Otherwise it returns the key unchanged.
     */
    private String getTextByKey(String key, TranslationResponseModel responseModel) {
        String text = null;

        if (responseModel != null) {
            if (DiscoverEnum.TOON_ALLE.getValue().equals(key)) {
                text = responseModel.getMap().getDISCOVERSHOWALL();
            }
        }
        if (text != null) {
            return text;
        } else {
            return key;
        }
    }

    /**
     * Looks only at the latest alias, not at the whole set of loading rows.
     */
    public boolean hasPendingRequest() {
        return !TextUtils.isEmpty(pendingRequestId);
    }

    /**
     * Sends again only the latest tracked request. It returns early when no row with that alias
     * remains.
     */
    public void getLastRequestedFeedList() {
        if (hasPendingRequest()) {
            int index = findPosition(pendingRequestId);
            if (index == -1) {
                return;
            }
            getDiscoverFeedList(mItems.get(index));
        }
    }

    /**
     * The alias goes into both trackers before the call. The offset equals the number of loaded
     * items, for example 20 flyers gives offset 20.
     */
    private void getDiscoverFeedList(final ModelDiscoverFeedDto item) {
        pendingRequestId = item.getDiscover_alias();
        pendingRequestIds.add(item.getDiscover_alias());
        SimpleNetCallback callback = new SimpleNetCallback<ModelDiscoverFeedDto>() {
            @Override
            public void onSuccess(ModelDiscoverFeedDto response, int position) {
                // The row is looked up by this request's own alias: another row's request may have
                // replaced the pending alias meanwhile.
                addFeeds(response, item.getDiscover_alias());
                clearPending(item.getDiscover_alias());
            }

            @Override
            public void onFailure(Object response, String response2, int position) {
                clearPending(item.getDiscover_alias());
            }
        };

        item.setOffset(item.getItems().size());
        DiscoverViewRequestManager.getInstance().getFeedData(context, pendingRequestId, item.getOffset(), "", callback);

    }

    /**
     * Always removes id from the set. It clears the single alias only if it still names this
     * request. Example: row A starts, then row B. When A finishes, the set becomes {B} and
     * pendingRequestId stays B.
     */
    private void clearPending(String id) {
        pendingRequestIds.remove(id);
        if (TextUtils.equals(id, pendingRequestId)) {
            pendingRequestId = "";
        }
    }

    /**
     * Returns the first row with this alias, or -1 when none matches.
     */
    private int findPosition(String id) {
        for (int i = 0; i < mItems.size(); i++) {
            if (id.equals(mItems.get(i).getDiscover_alias())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The row is looked up when the reply arrives, because rows may have moved. A reply for a row
     * gone after clear or update is dropped.
     */
    private void addFeeds(ModelDiscoverFeedDto response, String id) {
        int index = findPosition(id);
        if (index == -1) {
            return;
        }
        ModelDiscoverFeedDto soruce = mItems.get(index);
        soruce.getItems().addAll(response.getItems());
        notifyItemChanged(index, "only_adapter");
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Ignores -1 positions and any row already in pendingRequestIds. setCount records the item
     * count from before the next page.
     */
    @Override
    public void onEndReached(int position) {
        if (position == -1) {
            return;
        }
        final ModelDiscoverFeedDto item = mItems.get(position);
        if (pendingRequestIds.contains(item.getDiscover_alias())) {
            return;
        }
        item.setCount(item.getItems().size());
        getDiscoverFeedList(item);
    }

    /**
     * This method and the next two pass nested-list events straight on to mListener.
     */
    @Override
    public void onFlyerClick(ModelFlyerRefDto item, int position) {
        mListener.onFlyerClick(item, position);
    }

    @Override
    public void onFavoriteAdd(int position, ModelFlyerRefDto item, ImageView imageView) {
        mListener.onFavoriteAdd(position, item, imageView);
    }

    @Override
    public void setData(ModelFlyerRefDto item, ImageView imageView) {
        mListener.setData(item, imageView);
    }

    public interface EventListener {
        void onFlyerClick(ModelFlyerRefDto item, int position);

        void onClickShowAll(ModelDiscoverFeedDto data);

        void setData(ModelFlyerRefDto item, ImageView imageView);

        void onFavoriteAdd(int position, ModelFlyerRefDto item, ImageView imageView);
    }
}
