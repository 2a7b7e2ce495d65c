/*
 * Shows a vertical list of feed rows. A row with any items becomes a discovery row holding a
 * horizontal DiscoverAdapter. A row with an empty item list becomes a category row with only a
 * show-all button. When a nested list reaches its end, the base class calls onEndReached, which
 * asks DiscoverViewRequestManager for the next page of that row. The reply is appended to the
 * row's items, and a rebind with the "only_adapter" payload refreshes just the nested adapter.
 * pendingRequestId holds the alias of the one request being tracked. Flyer, favorite and show-all
 * events go on to mListener.
 */
package nl.brabetor.app.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool;

import java.util.ArrayList;
import java.util.List;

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

public class DiscoverCategoriesExpandedAdapter extends NestedRecyclerViewAdapter<DiscoverCategoriesExpandedAdapter.ViewHolder>
        implements DiscoverAdapter.EventListener, OnScrollEndListener {
    /**
     * Read again each time a holder is created, and used by every later bind for the button text.
     */
    private TranslationResponseModel responseModel;
    /**
     * Alias of the latest request started; empty or null means nothing is tracked. Only one alias
     * is held, so starting a request for a second row replaces the first one's alias.
     */
    private String pendingRequestId;
    private List<ModelDiscoverFeedDto> mItems = new ArrayList<>();
    private EventListener mListener;
    private final BitmapDrawable arrowIcon;
    private AppCompatActivity context;
    /**
     * The pool passed in is given to each nested list so that they share recycled flyer views.
     */
    private RecycledViewPool cachePool;

    public DiscoverCategoriesExpandedAdapter(EventListener listener, AppCompatActivity context, RecycledViewPool feedsCachePool) {
        mListener = listener;
        this.context = context;
        this.arrowIcon = ViewUtil.getSmallArrowDrawable(context);
        this.cachePool = feedsCachePool;

        // Registers this adapter to receive onEndReached from the base class.
        setEndScrollListener(this);
    }

    /**
     * The caller's list itself is kept, not a copy, so clear and addFeeds also change the caller's
     * list. Scroll states are created for the new row count before the redraw.
     */
    public void update(List<ModelDiscoverFeedDto> items) {
        mItems = items;
        createScrollStates(mItems.size());
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place and redraws.
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops the reference to the listener.
     */
    public void detachView() {
        mListener = null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fetched here rather than in the constructor, so holders created later pick up a newer
        // translation model.
        responseModel = App.getInstance().getTranslationModel();

        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_discover_categories_exponted, parent, false));
        addOnScrollListener(holder);

        // getAdapterPosition can be -1 while the row is being removed. Such clicks are ignored.
        holder.button.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (position != -1) {
                mListener.onClickShowAll(mItems.get(position));
            }
        });

        return holder;
    }

    /**
     * With no payload, the full bind runs through the superclass. With "only_adapter", which
     * addFeeds sends, only the nested adapter is told to redraw, so its layout manager and scroll
     * position stay as they are.
     */
    @Override
    public void onBindViewHolder(@NonNull DiscoverCategoriesExpandedAdapter.ViewHolder viewHolder, int pos, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, pos, payloads);
        } else {
            if ("only_adapter".equals(payloads.get(0))) {
                viewHolder.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the holder's adapter position rather than the position argument to pick the row.
     */
    @Override
    public void onBindViewHolder(DiscoverCategoriesExpandedAdapter.ViewHolder holder, int position) {
        final int index = holder.getAdapterPosition();
        ModelDiscoverFeedDto item = mItems.get(index);

        // The choice of layout rests only on whether the row has items. Zero items gives a
        // category row even for a feed alias.
        boolean isDiscover = item.getItems().size() > 0;
        holder.button.setText(getTextByKey(DiscoverEnum.TOON_ALLE.getValue(), responseModel));
        if (isDiscover) {
            holder.layoutCategory.setVisibility(View.GONE);
            holder.layoutDiscovery.setVisibility(View.VISIBLE);
            // Clears any whole-row click left from when this recycled holder showed a category
            // row.
            holder.itemView.setOnClickListener(null);

            holder.title.setText(item.getTitle().trim());
            holder.button.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowIcon, null);
            // Each bind creates a new layout manager and nested adapter. Up to 4 nested items may
            // be prefetched when the row comes into view. The scroll state is restored only after
            // the adapter is attached.
            holder.layoutManager = new LinearLayoutManager(App.getAppContext(), LinearLayoutManager.HORIZONTAL, false);
            holder.layoutManager.setInitialPrefetchItemCount(4);
            holder.nestedListView.setLayoutManager(holder.layoutManager);
            holder.adapter = new DiscoverAdapter(this);
            holder.adapter.update(item.getItems(), item.getTotal());
            holder.nestedListView.setAdapter(holder.adapter);
            holder.nestedListView.setRecycledViewPool(cachePool);
            restoreScrollState(holder);

        } else {
            holder.layoutCategory.setVisibility(View.VISIBLE);
            holder.layoutDiscovery.setVisibility(View.GONE);
            holder.titleCategory.setText(item.getTitle().trim());
            holder.buttonCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowIcon, null);
            // On a category row, tapping anywhere on the row or on its button opens show-all.
            holder.itemView.setOnClickListener(view -> mListener.onClickShowAll(item));
            holder.buttonCategory.setOnClickListener(view -> mListener.onClickShowAll(item));

        }
    }

    static class ViewHolder extends NestedRecyclerViewAdapter.ViewHolder {
        private Button button, buttonCategory;
        private TextView title, titleCategory;
        private View layoutDiscovery, layoutCategory;
        private DiscoverAdapter adapter;
        private FrameLayout progress;

        public ViewHolder(View itemView) {
            super(itemView);

            nestedListView = itemView.findViewById(R.id.rv);
            layoutDiscovery = itemView.findViewById(R.id.id_discover);
            layoutCategory = itemView.findViewById(R.id.id_category);
            progress = itemView.findViewById(R.id.progressBar);

            buttonCategory = itemView.findViewById(R.id.buttonCardCategory);
            titleCategory = itemView.findViewById(R.id.textViewCardCategory);

            button = itemView.findViewById(R.id.buttonCardDiscoverFeed);
            title = itemView.findViewById(R.id.textViewCardDiscoverFeed);
        }

    }

    /**
     * True while pendingRequestId holds a non-empty alias.
     */
    public boolean hasPendingRequest() {
        return !TextUtils.isEmpty(pendingRequestId);
    }

    /**
     * Sends the tracked request again for its row. Does nothing if no alias is tracked or if no
     * row has that alias any more.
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
     * Linear search that returns the first row whose alias equals id, or -1.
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
     * The offset is the number of items already loaded, so a row holding 10 flyers asks from
     * offset 10. On success, the row is found by indexOf(item) at reply time, so it still lands
     * right after the list shifts. It gives -1 if the row was removed. Both outcomes reset
     * pendingRequestId to "".
     */
    public void getDiscoverFeedList(final ModelDiscoverFeedDto item) {
        pendingRequestId = item.getDiscover_alias();
        SimpleNetCallback callback = new SimpleNetCallback<ModelDiscoverFeedDto>() {
            @Override
            public void onSuccess(ModelDiscoverFeedDto response, int position) {
                addFeeds(response, mItems.indexOf(item));
                pendingRequestId = "";
            }

            @Override
            public void onFailure(Object response, String response2, int position) {
                pendingRequestId = "";
            }
        };

        item.setOffset(item.getItems().size());
        DiscoverViewRequestManager.getInstance().getFeedData(context, pendingRequestId, item.getOffset(), "", callback);
    }

    /**
     * Appends to the row's own item list in place. The "only_adapter" payload then refreshes the
     * nested list without a full rebind.
     */
    private void addFeeds(ModelDiscoverFeedDto response, int index) {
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
     * Ignores -1 positions and a row whose alias is already the tracked one, so repeated end
     * events for the same row start only one request. setCount records how many items were loaded
     * before the request.
     */
    @Override
    public void onEndReached(int position) {
        if (position == -1) {
            return;
        }
        final ModelDiscoverFeedDto item = mItems.get(position);
        if (!TextUtils.isEmpty(pendingRequestId) && pendingRequestId.equals(item.getDiscover_alias())) {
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
    public void onFavoriteAdd(int index, ModelFlyerRefDto item, ImageView imageView) {
        mListener.onFavoriteAdd(index, item, imageView);

    }

    @Override
    public void setData(ModelFlyerRefDto item, ImageView imageView) {
        mListener.setData(item, imageView);
    }

    public interface EventListener {
        void onFlyerClick(ModelFlyerRefDto item, int position);

        void onFavoriteAdd(int index, ModelFlyerRefDto item, ImageView imageView);

        void onClickShowAll(ModelDiscoverFeedDto data);

        void setData(ModelFlyerRefDto item, ImageView imageView);
    }

    /**
     * Returns the translated show-all text when key is TOON_ALLE and a model exists. Otherwise it
     * returns the key itself; for example, a null model makes the button show the key.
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
}
