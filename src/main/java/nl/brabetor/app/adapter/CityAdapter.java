/*
 * Lists cities from a Response and puts a check mark on the row that matches the stored
 * ModelLocationSettings. One update call replaces both the list and the selection. The other
 * replaces only the selection, so the check mark moves without a new list. Taps on a row pass its
 * ItemsItem to one EventListener. The two other listener interfaces accepted by the constructors
 * are wrapped into that EventListener.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.settings.SettingsLocation;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {
    /**
     * Starts as a new Response because getItemCount and onBindViewHolder call getItems on it with
     * no null check.
     */
    private Response mItems = new Response();
    EventListener listener;
    /**
     * May be set to null by either update. In that case binding leaves the check-mark view as the
     * recycled holder last had it.
     */
    ModelLocationSettings mLocationSettings = new ModelLocationSettings();
    private Context mContext;

    public CityAdapter(Context context, EventListener listener) {
        this.listener = listener;
        mContext = context;
    }

    /**
     * The method reference turns this listener into an EventListener, so every click goes through
     * onCityItemClick.
     */
    public CityAdapter(Context context, LocItemInteractionListener listener) {
        this(context, (EventListener) listener::onSelect);
    }

    public CityAdapter(Context context, OnClickListener listener) {
        this(context, (EventListener) listener::onClick);
    }

    /**
     * Keeps the current city list and redraws every row, so only the check mark changes.
     */
    public void update(ModelLocationSettings lastLocationList) {
        mLocationSettings = lastLocationList;

        notifyDataSetChanged();
    }

    public void update(Response items, ModelLocationSettings selectedItem) {
        mItems = items;
        mLocationSettings = selectedItem;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_city, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ItemsItem item = mItems.getItems().get(position);

        if (mLocationSettings != null) {
            // A mark appears only when selectType equals one of these four constants. Any other
            // value, including null, hides it on every row.
            if (SettingsLocation.SELECTED_TYPE_FROM_LIST.equals(mLocationSettings.selectType) ||
                    SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF.equals(mLocationSettings.selectType) ||
                    SettingsLocation.SELECTED_TYPE_FROM_MAP.equals(mLocationSettings.selectType) ||
                    SettingsLocation.SELECTED_TYPE_AUTOMATISH.equals(mLocationSettings.selectType)) {

                // A row matches on slug or on name. For example, a setting with cityName "Breda"
                // marks the "Breda" row even when the slugs differ. slug is read without a null
                // check once the type matches.
                if (mLocationSettings.slug.equals(item.getSlug()) || item.getName().equals(mLocationSettings.cityName)) {
                    holder.imageSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.imageSelected.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.imageSelected.setVisibility(View.INVISIBLE);
            }
            // The drawable is set again on every bind with a non-null setting, whether or not the
            // mark is visible.
            holder.imageSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_small_check));

        }
        // Joining to an empty string shows a null name as "null".
        String city = item.getName() + "";

        holder.name.setText(city);

        // The listener is set again on each bind so that it captures this row's item, not the item
        // of the row the holder last showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCityItemClick(item);
            }
        });
        // Only the last row drops its divider. With 5 cities, position 4 is GONE and positions 0
        // to 3 are VISIBLE. The else branch restores the divider on recycled holders.
        if (position == mItems.getItems().size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return mItems.getItems().size();
    }

    public interface EventListener {
        void onCityItemClick(ItemsItem item);
    }

    public interface LocItemInteractionListener {
        void onSelect(ItemsItem item);
    }

    public interface OnClickListener {
        void onClick(ItemsItem item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View line;
        private TextView name;
        private ImageView image, imageSelected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageSelected = itemView.findViewById(R.id.imageViewSelected);
            line = itemView.findViewById(R.id.line);
            image = itemView.findViewById(R.id.imageView);
            name = itemView.findViewById(R.id.textViewSearchItem);
        }
    }
}
