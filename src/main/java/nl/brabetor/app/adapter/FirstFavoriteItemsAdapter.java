/*
 * Lets the user pick favorite stores from a list of store cards, keeping the picked store ids in a
 * set. A card tap only records the position and a pending flag, then asks for that row to be
 * rebound. The bind of that row flips the store's membership, updates the heart icon and passes
 * the store and the whole set to the EventListener. Every other bind just draws the heart from the
 * set, the logo through Picasso and the name.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelStore;

public class FirstFavoriteItemsAdapter extends RecyclerView.Adapter<FirstFavoriteItemsAdapter.ViewHolder>
        implements View.OnClickListener {

    private ArrayList<Object> mItems = new ArrayList<>();
    /**
     * Store ids picked so far; each bind redraws icons from this set, so choices survive
     * scrolling.
     */
    private HashSet<Integer> selected = new HashSet<>();
    private Context context;
    /**
     * Set by a tap and cleared by the next bind of the tapped row, so each tap toggles once.
     */
    private boolean isclicked = false;
    private int currentPosition;
    private EventListener mListener;
    /**
     * The last store bound, overwritten by every bind.
     */
    private ModelStore model;

    public FirstFavoriteItemsAdapter(Context context,EventListener mListener) {
       this.context = context;
       this.mListener = mListener;
    }

    /**
     * Keeps the given list itself rather than a copy; every entry must be a ModelStore, since bind
     * casts it.
     */
    public void setData(ArrayList<Object> mItems){
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    public boolean hasSelected() {
        return !selected.isEmpty();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_select_favorite, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        model = (ModelStore) mItems.get(position);
        boolean isStoreSelected = selected.contains(model.getId());

        // For example, with store 7 absent from the set, a tap makes this bind add 7 and report
        // {7}; a second tap removes it and reports an empty set.
        if (currentPosition == position && isclicked){
            if (!isStoreSelected){
                holder.imageFavorite.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.icn_favorite_active));
                selected.add(model.getId());
                // The set passed is the adapter's own instance, so the listener also sees later
                // changes to it.
                mListener.onClickAddStore(model,selected);

            }else {
                holder.imageFavorite.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.icn_favorite_inactive));
                selected.remove(model.getId());
                mListener.onClickAddStore(model,selected);
            }
            isclicked = false;
        } else {
            holder.imageFavorite.setImageDrawable(context.getResources().getDrawable(
                    isStoreSelected ? R.drawable.icn_favorite_active : R.drawable.icn_favorite_inactive));
        }

        // The logo thumbnail loads asynchronously, and the placeholder shows until it arrives.
        Picasso.get().load(model.getLogo_tn().getUrl())
                .placeholder(R.drawable.ic_image_placeholder).into(holder.storeImage);


        holder.storeName.setText(model.getName());

        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this listener was set at bind time.
                currentPosition = position;
                isclicked = true;
                notifyItemChanged(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never shared between rows.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cardLayout;
        private ImageView storeImage;
        private TextView storeName;
        private ImageView imageFavorite;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardLayout = itemView.findViewById(R.id.cardFlayerId);
            storeImage = itemView.findViewById(R.id.imageStore);
            storeName = itemView.findViewById(R.id.textName);
            imageFavorite = itemView.findViewById(R.id.imageViewStoreFavorite);
        }
    }

    public interface EventListener{
        void onClickAddStore(ModelStore model, HashSet<Integer> selected);
    }
}
