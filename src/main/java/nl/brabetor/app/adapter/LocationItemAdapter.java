/*
 * Lists a store's locations below a header row, appending pages of results. While fewer than
 * totalCount locations are held, a trailing progress row is shown. Each card shows the store name
 * passed with the latest items, the street, the zip code and city, and the distance from the saved
 * position followed by a translated kilometre unit. Row types are the layout resource ids
 * themselves, so getItemViewType and onCreateViewHolder must agree on the same three layouts.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.ModelLocation;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class LocationItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String text1;
    private final String text2;
    private List<ModelLocation> mItems = new ArrayList<>();
    String storeName;
    private Context mContext;
    /**
     * Number of locations expected overall; hasMore compares the held count against it to decide
     * on the progress row.
     */
    private final int totalCount;
    /**
     * Read once at construction, so a translation model loaded later does not reach this adapter.
     */
    private TranslationResponseModel translate;

    public LocationItemAdapter(Context context, String text1, String text2, int totalCount) {
        this.text1 = text1;
        this.text2 = text2;
        this.totalCount = totalCount;

        translate = App.getInstance().getTranslationModel();

        mContext = context;
    }

    /**
     * Appends rather than replaces, then rebinds everything; call clearList first to start over.
     * The store name applies to every card, earlier ones included.
     */
    public void update(List<ModelLocation> items, String storeName) {
        mItems.addAll(items);
        this.storeName = storeName;
        notifyDataSetChanged();
    }

    /**
     * Same append as update but without notifying, so the caller must notify the adapter itself
     * before the rows are drawn again.
     */
    public void updateData(List<ModelLocation> items, String storeName) {
        mItems.addAll(items);
        this.storeName = storeName;
    }

    /**
     * Does not notify either; pair it with update or a notify call.
     */
    public void clearList() {
        mItems.clear();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<ModelLocation> getItems() {
        return mItems;
    }

    /**
     * Row 0 is the header, rows 1 to size are locations, and any later row is progress. For
     * example, with 5 locations and more to come, row 6 is progress.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return R.layout.location_list_header;
        } else if (position <= mItems.size()) {
            return R.layout.card_location_item;
        } else {
            return R.layout.progress_layout;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if(viewType == R.layout.location_list_header) {
            return new HeaderHolder(v);
        } else if (viewType == R.layout.card_location_item) {
            return new ViewHolder(v);
        } else {
            return new ProgressHolder(v);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {

            ViewHolder holder = (ViewHolder) viewHolder;
            // Minus one skips the header row, so row 1 binds location 0.
            final ModelLocation item = mItems.get(position - 1);

            holder.title.setText(storeName);
            String desc = item.getAddress().getStreet();
            holder.description.setText(desc);
            String desc2 = item.getAddress().getZipCode() + " " + item.getAddress().getCity();
            holder.description2.setText(desc2);

            // Distance to the saved position, followed by the unit text from getTextByKey.
            String text = item.getGps().getDistance(SettingsLocation.getInstance(mContext.getApplicationContext()).getLatLon()) + getTextByKey(LocationEnum.KM.getValue(), translate);
            holder.location.setText(text);

        } else if (viewHolder instanceof HeaderHolder) {
            HeaderHolder holder = (HeaderHolder) viewHolder;
            holder.text1View.setText(text1);
            holder.text2View.setText(text2);
        } else {
            // Progress
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the KM key has a translation entry. Any other key, a missing translation model or a
     * null entry returns the key itself.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {
        if (translate != null) {
            String string = null;
            if (LocationEnum.KM.getValue().equals(key)) {
                string = translate.getMap().getLOCATIONKM();
            }
            if (string != null) {
                return string;
            }
        }
        return key;
    }

    /**
     * False while the list is empty, so no progress row shows before the first page. Holding 12 of
     * 12 also gives false.
     */
    private boolean hasMore() {
        return mItems.size() > 0 && mItems.size() < totalCount;
    }

    public int getSize() {
        return mItems.size();
    }

    @Override
    public int getItemCount() {
        // Header plus locations plus an optional progress row: 5 of 12 locations gives 7 rows, and
        // 12 of 12 gives 13.
        return mItems.size() + 1 + (hasMore() ? 1 : 0);
    }


    // Views
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView description;
        private TextView description2;
        private Button location;

        public  ViewHolder(View itemView) {
            super(itemView);
            location = (Button) itemView.findViewById(R.id.buttonLocation);
            title = (TextView) itemView.findViewById(R.id.textViewTitle);
            description = (TextView) itemView.findViewById(R.id.textViewDescription);
            description2 = (TextView) itemView.findViewById(R.id.textViewDescription2);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView text1View;
        TextView text2View;

        public  HeaderHolder(View itemView) {
            super(itemView);
            text1View = (TextView) itemView.findViewById(R.id.textView);
            text2View = (TextView) itemView.findViewById(R.id.textView2);
        }

    }

    /**
     * Sizes the row through the layout params that inflating against the parent gave it: full
     * width, content height.
     */
    static class ProgressHolder extends RecyclerView.ViewHolder {
        public  ProgressHolder(View itemView) {
            super(itemView);

            itemView.getLayoutParams().height =  RelativeLayout.LayoutParams.WRAP_CONTENT;
            itemView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;

        }

    }

}
