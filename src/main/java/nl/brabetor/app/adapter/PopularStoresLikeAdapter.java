/*
 * Shows a single kind of store card, with a logo thumbnail loaded through Picasso and the store
 * name, and no favorite state. Tapping the add area passes position, store id and name to the
 * EventListener. Tapping the card starts StoreItemActivity for that store.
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
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.StoreItemActivity;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ModelStore;

public class PopularStoresLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<ModelStore> mItems = new ArrayList<>();
    private EventListener eventListener;
    private Context mContext;
    StoreItemsAdapter adapter;

    public PopularStoresLikeAdapter(Context context, EventListener event) {
        eventListener = event;
        mContext = context;
    }

    /**
     * The list is kept by reference and every card is rebound.
     */
    public void update(List<ModelStore> items) {
        mItems = items;
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_store, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Every row has the one card layout, so the cast cannot fail.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final ModelStore model = mItems.get(position);
        // getLogo_tn() is dereferenced without a check, so a store without a thumbnail entry fails
        // here.
        Picasso.get().load(model.getLogo_tn().getUrl()).into(holder.image);
        holder.title.setText(model.getName());



        holder.layoutAddFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this card was bound.
                eventListener.onItemAddClick(position, model.getId(), model.getName());
            }
        });

        holder.layoutStoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store screen is opened straight from the adapter's Context with the id under
                // Tag.STORE_ID; onItemClick is not called.
                Intent intent = new Intent(mContext, StoreItemActivity.class);
                intent.putExtra(Tag.STORE_ID, model.getId());
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface EventListener {
        void onItemClick(int position, int store_id);

        void onItemAddClick(int position, int store_id, String name);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private RelativeLayout layoutAddFavorite, layoutStoreItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageViewCardStoreImage);
            title = (TextView) itemView.findViewById(R.id.textViewCardStoreName);
            layoutAddFavorite = (RelativeLayout) itemView.findViewById(R.id.layoutAddFavorite);
            layoutStoreItem = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutStore);

        }
    }

}
