/*
 * Feeds a RecyclerView from a mixed list in which null entries become banner rows, Strings become
 * section headers and other entries are drawn as store cards from the card_store layout. At bind,
 * each card's favorite icon is decided from the selected and unSelected sets, with
 * RealmDataService as the fallback. That same decision picks which callback the favorite area
 * triggers. Taps on the card and on the favorite area go to the nested EventListener with the
 * bind-time position, and the adapter itself changes no favorite state. A caller swaps in new
 * override sets through updateData, which redraws one row only.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelImageMediaRealm;
import nl.brabetor.app.realmModel.ModelStoreRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;

public class StoresLikeGroupedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 1000;
    public static final int TYPE_ITEM = 1001;
    public static final int TYPE_BANNER = 1002;

    /**
     * Store ids forced to show as favorite at bind; updateData replaces this with the caller's own
     * set, not a copy.
     */
    HashSet<Integer> selected = new HashSet<>();
    /**
     * Store ids forced to show as not favorite; this set is tested after selected, so it wins when
     * an id is in both.
     */
    HashSet<Integer> unSelected = new HashSet<>();
    /**
     * Unlike the lists of the other adapter, rows here come from mItems alone.
     */
    StoreItemsAdapter adapter;
    /**
     * Entries must be null, a String or a ModelStoreRealm, because onBindViewHolder casts by the
     * kind getItemViewType derived.
     */
    private ArrayList<Object> mItems = new ArrayList<>();
    private EventListener mListener;
    private boolean isParentFavorite;
    private Context mContext;

    public StoresLikeGroupedAdapter(Context context, EventListener listener, Boolean favorite) {
        mListener = listener;
        isParentFavorite = favorite;
        mContext = context;
    }

    /**
     * Replaces the list reference and redraws every row; selected and unSelected keep the sets
     * from the last updateData call.
     */
    public void setData(ArrayList<Object> items, HashSet<Integer> arrayListSelect, HashSet<Integer> arrayListUnSelect) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Takes the caller's sets as the new overrides and redraws only the row at index id, so id has
     * to be an adapter position. Other rows keep their old icons until they are rebound.
     */
    public void updateData(ArrayList<Object> items, int id, HashSet<Integer> arrayListSelect, HashSet<Integer> arrayListUnSelect) {
        selected = arrayListSelect;
        unSelected = arrayListUnSelect;
        notifyItemChanged(id);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_BANNER) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
            viewHolder = new BannerViewHolder(v1);
        } else if (viewType == TYPE_HEADER) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_heder, parent, false);
            viewHolder = new HeaderViewHolder(v1);
        } else if (viewType == TYPE_ITEM) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_store, parent, false);
            viewHolder = new ItemViewHolder(v1);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // This check is not chained with the ones below; a banner holder matches neither of them,
        // so only loadAd runs for it.
        if (holder instanceof BannerViewHolder) {
            final BannerViewHolder itemController = (BannerViewHolder) holder;
            itemController.loadAd();

        }
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder itemController = (HeaderViewHolder) holder;
            itemController.title.setText((String) mItems.get(position));
        } else if (holder instanceof ItemViewHolder) {

            final ItemViewHolder itemController = (ItemViewHolder) holder;
            final ModelStoreRealm modelStore = (ModelStoreRealm) mItems.get(position);
            itemController.layoutAddFavorite.setVisibility(View.VISIBLE);
            boolean isSelected = selected.contains(modelStore.getId());
            boolean isUnSelected = unSelected.contains(modelStore.getId());

            boolean isFavorite = false;

            // For example, id 4 only in selected shows as active; id 4 in both sets is reset to
            // false by the second test; id 4 in neither set takes the stored Realm state.
            if (isSelected || isUnSelected) {
                if (isSelected) {
                    isFavorite = true;

                }
                if (isUnSelected) {
                    isFavorite = false;
                }
            } else {
                isFavorite = RealmDataService.isStoreFavorite(modelStore.getId());
            }
            itemController.title.setText(modelStore.getName());
            ModelImageMediaRealm url = modelStore.getLogo_tn();
            if (url != null)
                Picasso.get().load(url.getUrl()).into(itemController.image);
            if (isFavorite) {
                itemController.imageFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_favorite_active));
            } else {

                itemController.imageFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_favorite_inactive));
            }
            // The position is captured at bind, so the listener gets the index this row had when
            // it was last bound.
            itemController.layoutStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(position, modelStore.getId());
                }
            });
            // The callback is chosen from the state at bind. A favorite card asks for removal with
            // only the id, and any other card asks for adding with the whole store model. The row
            // must be rebound before the other callback can fire.
            if(isFavorite){

                itemController.layoutAddFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onClickDeleteStore(position, modelStore.getId());
                    }
                });
            }else {
                itemController.layoutAddFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onClickAddStore(position, modelStore);
                    }
                });
            }



        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * For example, the list ["Nearby", store, null] gives 1000, 1001 and 1002. The null test must
     * come first, because instanceof is false for null and the slot would otherwise count as an
     * item.
     */
    @Override
    public int getItemViewType(int position) {
        // A null entry marks a banner slot
        if (mItems.get(position) == null) {
            return TYPE_BANNER;
        }
        if (mItems.get(position) instanceof String) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Looks up the card views once per inflated card_store layout, so rebinding needs no
     * findViewById calls.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private ImageView imageFavorite;
        private RelativeLayout layoutStore, layoutAddFavorite;

        public ItemViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.imageViewCardStoreImage);
            title = (TextView) itemView.findViewById(R.id.textViewCardStoreName);
            layoutAddFavorite = (RelativeLayout) itemView.findViewById(R.id.layoutAddFavorite);
            imageFavorite = (ImageView) itemView.findViewById(R.id.imageViewStoreFavorite);
            layoutStore = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutStore);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);

        }

        public void loadAd() {
        }
    }

    /**
     * Every call comes from a click listener set in onBindViewHolder, and each position is the row
     * index from that bind.
     */
    public interface EventListener {
        void onItemClick(int pos, int storeId);
        void onClickAddStore(int position, ModelStoreRealm store);
        void onClickDeleteStore(int position, int itemId);

    }
}
