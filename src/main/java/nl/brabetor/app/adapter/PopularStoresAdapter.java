/*
 * Lists stores with banner slots mixed in: a null entry becomes a banner row, and every other
 * entry is cast to ModelStore. Store rows load the logo thumbnail through Picasso and show the
 * name and a favorite heart. The heart's state comes from the selected and unSelected id sets,
 * falling back to RealmDataService. A heart tap passes the store and the icon view to the
 * EventListener. A row tap starts StoreItemActivity with the store id.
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
import nl.brabetor.app.dataModel.ModelStore;
import nl.brabetor.app.service.realmEngine.RealmDataService;

public class PopularStoresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<Object> mItems = new ArrayList<>();
    private EventListener eventListener;
    private Context mContext;
    /**
     * Shared across all rows and recomputed at the start of each store bind, so it only holds
     * meaning within one bind.
     */
    boolean isFavorite = false;
    /**
     * Per-store overrides read on each bind: an id in selected shows as favorite without asking
     * Realm, while an id in unSelected always goes back to the stored Realm state.
     */
    HashSet<Integer> selected = new HashSet<>();
    HashSet<Integer> unSelected = new HashSet<>();

    public static final int TYPE_BANNER = 1002;
    public static final int TYPE_ITEM = 1001;

    public PopularStoresAdapter(Context context, EventListener event) {
        eventListener = event;
        mContext = context;
    }

    public void update(ArrayList<Object> items) {
        mItems = items;
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false);
            return new ItemViewHolder(view);
        } else {
            return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
            // Banner rows get no data from mItems; their entries are null.
            bannerViewHolder.loadAd();
        }
        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            final ModelStore model = (ModelStore) mItems.get(position);
            holder.layoutAddFavorite.setVisibility(View.VISIBLE);
            boolean select = selected.contains(model.getId());
            boolean unselect = unSelected.contains(model.getId());
            // unSelected is checked after selected, so it wins. An id in both sets ends up with
            // the Realm value. An id only in selected is shown as favorite. An id in neither set
            // is looked up in Realm.
            if (select || unselect) {
                if (select)
                    isFavorite = true;
                if (unselect) {
                    isFavorite = false;
                    isFavorite = RealmDataService.isStoreFavorite(model.getId());
                }
            } else {
                isFavorite = RealmDataService.isStoreFavorite(model.getId());
            }
            // The thumbnail URL is read without a null check on getLogo_tn().
            Picasso.get().load(model.getLogo_tn().getUrl()).into(holder.image);
            if (isFavorite) {
                holder.imageIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_favorite_active));
            } else {
                holder.imageIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_favorite_inactive));
            }
            holder.text.setText(model.getName());


            holder.layoutAddFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon view is handed over so the listener can change the heart directly.
                    // The position is the one from bind time.
                    eventListener.onItemAddClick(position, model.getId(), holder.imageIcon, model.getName());
                }
            });

            holder.layoutStoreItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store screen is started from the adapter's Context with the store id
                    // under Tag.STORE_ID; the EventListener is not told.
                    Intent intent = new Intent(mContext, StoreItemActivity.class);
                    intent.putExtra(Tag.STORE_ID, model.getId());
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface EventListener {
        void onItemClick(int position, int store_id);

        void onItemAddClick(int position, int store_id, ImageView favoriteIcon, String name);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;
        private ImageView imageIcon;
        private RelativeLayout layoutAddFavorite, layoutStoreItem, layoutFavorite;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageIcon = (ImageView) itemView.findViewById(R.id.imageViewStoreFavorite);
            image = (ImageView) itemView.findViewById(R.id.imageViewCardStoreImage);
            text = (TextView) itemView.findViewById(R.id.textViewCardStoreName);
            layoutAddFavorite = (RelativeLayout) itemView.findViewById(R.id.layoutAddFavorite);
            layoutStoreItem = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutStore);
            layoutFavorite = itemView.findViewById(R.id.RlFavorite);
        }
    }



    static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);

        }

        public void loadAd() {

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries act as banner markers, so a store list must not contain nulls that should
        // show as stores.
        if (mItems.get(position) == null)
            return TYPE_BANNER;
        else return TYPE_ITEM;
    }
}
