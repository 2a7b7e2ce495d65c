/*
 * Shows a favorites screen as one RecyclerView that mixes sort header rows with store rows. mItems
 * holds either a String header title or a ModelStore, and getItemViewType picks the row type from
 * that class. mItemsAlias runs parallel to mItems, and a header click passes the alias at the same
 * position to onSortItemClick. Each store row holds its own horizontal RecyclerView of the store's
 * online flyers, fed by a new FlyerDtoAdapter whose flyer clicks come back here and go on to
 * EventListener. An editable flag switches store rows between a delete control and a show-all
 * control.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.ModelStore;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class StoresFavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlyerDtoAdapter.EventListener {
    /**
     * Each entry is a String for a header or a ModelStore for a store. Any other type is bound as
     * a store and is cast to ModelStore.
     */
    ArrayList<Object> mItems = new ArrayList<>();
    /**
     * Must stay index-aligned with mItems: entry i is the alias of the header at position i, and
     * it is read only for headers.
     */
    ArrayList<Object> mItemsAlias = new ArrayList<>();
    private Context mContext;
    private boolean isEditable;
    EventListener mListener;
    /**
     * Translation strings are taken from App once, at construction, and used for the no-flyers
     * text.
     */
    private final TranslationResponseModel translate;

    /**
     * Only flyer clicks are acted on; this callback and onFavoriteAdd below do nothing here.
     */
    @Override
    public void setData(ModelFlyerRefDto modelData, ImageView itemPhotoContent) {

    }

    @Override
    public void onFavoriteAdd(int id, ModelFlyerRefDto modelData, ImageView itemPhotoContent) {

    }

    public interface EventListener {
        void onItemFlyerClick(ModelFlyerRefDto dto, int position);

        void onItemClick(int position, int id);

        void onItemDelete(String storeName, int position, int id);

        void onSortItemClick(String alias);
    }

    public static final int TYPE_SORT = 1000;
    public static final int TYPE_ITEM = 1001;

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView storeName;
        private FrameLayout deleteStore, allStoreItems;
        private TextView textEmptyItems;
        private RecyclerView rv;
        private FlyerDtoAdapter adapter;
        private RelativeLayout layoutShow;
        private LinearLayoutManager mLayoutManager;

        public ItemViewHolder(View itemView) {
            super(itemView);

            textEmptyItems = itemView.findViewById(R.id.textViewEmptyFlyers);
            storeName = itemView.findViewById(R.id.textViewStoreName);
            deleteStore = (FrameLayout) itemView.findViewById(R.id.imageViewStoreDelete);
            allStoreItems = (FrameLayout) itemView.findViewById(R.id.imageViewStoreShowAll);
            layoutShow = itemView.findViewById(R.id.relativeLayoutTitle);
            rv = itemView.findViewById(R.id.rv);
        }
    }

    static class SortViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public SortViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Adds the entries into the adapter's own lists, so later adds to or removals from the
     * caller's lists do not reach the adapter.
     */
    public void update(ArrayList<Object> listModelStore, ArrayList<Object> itemsAlias) {
        if (mItems != null && mItems.size() > 0) {
            mItems.clear();
            mItemsAlias.clear();
        }
        mItems.addAll(listModelStore);
        mItemsAlias.addAll(itemsAlias);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        mItemsAlias.clear();
        notifyDataSetChanged();
    }

    /**
     * Changes only the delete or show-all mode, then re-binds all rows.
     */
    public void update(boolean isEditable) {
        this.isEditable = isEditable;
        notifyDataSetChanged();
    }

    public StoresFavoriteAdapter(Context context, EventListener mList, boolean isEditable) {
        super();
        this.isEditable = isEditable;
        mContext = context;
        mListener = mList;
        translate = App.getInstance().getTranslationModel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_favorite_stores, parent, false);

            ItemViewHolder vh = new ItemViewHolder(view);
            // Listeners are attached once per holder, so they read the current bound position at
            // click time instead of capturing a position at bind time.
            vh.deleteStore.setOnClickListener(v -> {

                int position = vh.getBindingAdapterPosition();

                // -1 is RecyclerView.NO_POSITION, which a holder reports when it is not bound, for
                // example while its row is being removed. The click is then ignored.
                if (position == -1) {
                    return;
                }

                final ModelStore modelStore = (ModelStore) mItems.get(position);
                mListener.onItemDelete(modelStore.getName(), position, modelStore.getId());
            });

            vh.layoutShow.setOnClickListener(v -> {

                int position = vh.getBindingAdapterPosition();

                if (position == -1) {
                    return;
                }

                final ModelStore modelStore = (ModelStore) mItems.get(position);
                mListener.onItemClick(position, modelStore.getId());
            });

            return vh;
        } else if (viewType == TYPE_SORT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sort, parent, false);

            SortViewHolder vh = new SortViewHolder(view);

            view.setOnClickListener(v -> {

                int position = vh.getBindingAdapterPosition();

                if (position == -1) {
                    return;
                }

                mListener.onSortItemClick((String) mItemsAlias.get(position));
            });

            return vh;
        }

        // getItemViewType returns only TYPE_SORT or TYPE_ITEM, so neither branch above is skipped
        // for a type it produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SortViewHolder) {
            SortViewHolder vh = (SortViewHolder) holder;

            vh.title.setText((String) mItems.get(position));
        }

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;

            final ModelStore store = (ModelStore) mItems.get(position);

            vh.storeName.setText(store.getName());

            // Exactly one of the two controls is visible: delete in edit mode, show-all otherwise.
            if (isEditable) {
                vh.allStoreItems.setVisibility(View.GONE);
                vh.deleteStore.setVisibility(View.VISIBLE);
            } else {
                vh.deleteStore.setVisibility(View.GONE);
                vh.allStoreItems.setVisibility(View.VISIBLE);
            }

            String nameStore = "";
            // With no flyers, the row shows the translated no-flyers phrase, a space and the store
            // name.
            if (store.getOnline_flyers().size() == 0) {
                nameStore = translate.getMap().getCurrentlyNoFlyers() + " " + store.getName();
                vh.textEmptyItems.setText(nameStore);
                vh.textEmptyItems.setVisibility(View.VISIBLE);
            } else {
                vh.textEmptyItems.setVisibility(View.GONE);
            }

            // A new layout manager and FlyerDtoAdapter are created on every bind, with this
            // adapter as the flyer listener, so flyer taps arrive at onFlyerClick below.
            vh.mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            vh.adapter = new FlyerDtoAdapter(StoresFavoriteAdapter.this, mContext);
            vh.adapter.update(store.getOnline_flyers(), store.getOnline_flyers().size());
            vh.rv.setLayoutManager(vh.mLayoutManager);
            vh.rv.setAdapter(vh.adapter);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onFlyerClick(ModelFlyerRefDto dto, int position) {
        // Forwards the flyer and its position within that store's flyer row to the screen's
        // listener.
        mListener.onItemFlyerClick(dto, position);
    }

    @Override
    public int getItemViewType(int position) {

        // For example, a list of "Nearby", store A and store B gives TYPE_SORT, TYPE_ITEM and
        // TYPE_ITEM.
        if (mItems.get(position) instanceof String) {
            return TYPE_SORT;
        }

        return TYPE_ITEM;
    }
}
