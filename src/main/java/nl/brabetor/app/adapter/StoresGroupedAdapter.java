/*
 * Feeds a RecyclerView from one mixed list in which a null entry becomes a banner row, a String
 * becomes a section header and any other entry is cast to ModelStoreRealm and drawn as a store
 * card. getItemViewType picks the row kind from the entry, onCreateViewHolder inflates the
 * matching layout and onBindViewHolder fills it. Each store card shows its logo, its name and a
 * favorite icon whose state comes from the selected and unSelected sets or from RealmDataService.
 * Tapping the logo opens StoreItemActivity for that store, and tapping the favorite area hands the
 * row to the listener.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.content.Intent;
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
import nl.brabetor.app.activity.StoreItemActivity;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ModelImageMediaRealm;
import nl.brabetor.app.realmModel.ModelStoreRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;

public class StoresGroupedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the three view-type ids; getItemViewType returns only these, and
     * onCreateViewHolder returns null for any other value.
     */
    public static final int TYPE_HEADER = 1000;
    public static final int TYPE_ITEM = 1001;
    public static final int TYPE_BANNER = 1002;
    /**
     * This field is shared by all rows, and each item bind overwrites it before reading it, so it
     * carries no meaning between binds.
     */
    boolean isFavorite = false;
    /**
     * Store ids checked during bind before Realm is asked; an id found here shows as favorite
     * unless it is also in unSelected.
     */
    HashSet<Integer> selected = new HashSet<>();
    /**
     * For store ids in this set the favorite state is re-read from Realm at bind, even when the id
     * is also in selected.
     */
    HashSet<Integer> unSelected = new HashSet<>();

    /**
     * Entries must be null, a String or a ModelStoreRealm, because onBindViewHolder casts by the
     * kind getItemViewType derived.
     */
    private ArrayList<Object> mItems = new ArrayList<>();
    private StoreItemsAdapter.EventListener mListener;
    private boolean isParentFavorite;
    private Context mContext;



    public StoresGroupedAdapter(Context context, StoreItemsAdapter.EventListener listener, Boolean favorite) {
        mListener = listener;
        isParentFavorite = favorite;
        mContext = context;
    }

    /**
     * The adapter keeps the caller's list itself rather than a copy, so the caller must not change
     * that list without notifying the adapter again.
     */
    public void update (ArrayList<Object> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * A fresh empty list makes getItemCount return 0 and leaves the caller's earlier list
     * untouched.
     */
    public void clear() {
        mItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if(viewType == TYPE_BANNER){
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);

            viewHolder = new BannerViewHolder(v1);
        }else if (viewType == TYPE_HEADER) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_heder, parent, false);
            viewHolder = new HeaderViewHolder(v1);
        } else if (viewType == TYPE_ITEM) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false);
            viewHolder = new ItemViewHolder(v1);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This check is not chained with the ones below; a banner holder matches neither of them,
        // so only loadAd runs for it.
        if(holder instanceof BannerViewHolder){

            final BannerViewHolder itemController = (BannerViewHolder) holder;
            itemController.loadAd();
        }

        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder itemController = (HeaderViewHolder) holder;
            itemController.title.setText((String) mItems.get(position));
        } else if (holder instanceof ItemViewHolder) {
            // Calls on the Realm-backed store can throw IllegalStateException once the object is
            // no longer valid; the catch below drops it, and the row keeps whatever was set before
            // the throw.
            try {
                final ItemViewHolder itemController = (ItemViewHolder) holder;
                final ModelStoreRealm modelStoreRealm = (ModelStoreRealm) mItems.get(position);
                itemController.layoutAddFavorite.setVisibility(View.VISIBLE);


                boolean isSelected = selected.contains(modelStoreRealm.getId());
                boolean isUnSelected = unSelected.contains(modelStoreRealm.getId());

                // The unSelected set beats the selected set. For example, id 7 in both sets first
                // gives true, then the unSelected branch replaces that with the Realm value; id 7
                // in neither set also reads Realm.
                if (isSelected || isUnSelected) {
                    if (isSelected) {
                        isFavorite = true;

                    }
                    if (isUnSelected) {
                        isFavorite = false;
                        isFavorite = RealmDataService.isStoreFavorite(modelStoreRealm.getId());
                    }
                } else {
                    isFavorite = RealmDataService.isStoreFavorite(modelStoreRealm.getId());
                }
                ModelImageMediaRealm url = modelStoreRealm.getLogo_tn();
                // Without a thumbnail no load happens, so the recycled ImageView keeps what it
                // last showed.
                if (url != null)
                    Picasso.get().load(url.getUrl()).into(itemController.image);
                if (isFavorite) {
                    itemController.imageViewFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_favorite_active));
                } else {

                    itemController.imageViewFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_favorite_inactive));
                }

                itemController.text.setText(modelStoreRealm.getName());
                itemController.image.setOnClickListener(view -> {
                    // isValid is checked at click time because the Realm object may have become
                    // invalid after the bind.
                    if (modelStoreRealm.isValid()) {
                        Intent intent = new Intent(mContext, StoreItemActivity.class);
                        intent.putExtra(Tag.STORE_ID, modelStoreRealm.getId());
                        mContext.startActivity(intent);

                    }

                });
                itemController.layoutAddFavorite.setOnClickListener(view -> {

                    // The listener gets the bind-time position and the favorite ImageView, so it
                    // can change the icon itself.
                    if (modelStoreRealm.isValid())
                        mListener.onItemAddClick(position, modelStoreRealm.getId(), itemController.imageViewFavorite);
                });
            } catch (IllegalStateException e) {
            }

        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * For example, the list ["Shops", store, null] gives 1000, 1001 and 1002. The null test must
     * come first: instanceof is false for null, so without it the slot would count as an item and
     * fail at bind.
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
     * Looks up the card views once per inflated item_store layout, so rebinding needs no
     * findViewById calls.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageViewFavorite;
        public RelativeLayout layoutAddFavorite;
        public ImageView image;
        public TextView text;
        private RelativeLayout layoutFavorite;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imageViewFavorite = (ImageView) itemView.findViewById(R.id.imageViewStoreFavorite);
            layoutAddFavorite = (RelativeLayout) itemView.findViewById(R.id.layoutAddFavorite);
            image = (ImageView) itemView.findViewById(R.id.imageViewCardStoreImage);
            text = (TextView) itemView.findViewById(R.id.textViewCardStoreName);
            layoutFavorite = (RelativeLayout) itemView.findViewById(R.id.RlFavorite);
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
}
