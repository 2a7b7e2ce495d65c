/*
 * Binds store information rows into card_store_info_item views, each with the item title and its
 * description as button text followed by a next arrow. A tap on the button or on the whole row
 * layout calls EventListener.onInfoItemClick with the row's bound position. The caller then looks
 * up the item at that position in its own list.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import nl.brabetor.app.dataModel.ModelStoreInfoItem;

public class StoreInfoItemAdapter extends RecyclerView.Adapter<StoreInfoItemAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, which is kept by reference.
     */
    private List<ModelStoreInfoItem> mItems = new ArrayList<>();
    private Context mContext;
    private EventListener mListener;

    public interface EventListener {
        void onInfoItemClick(int position);
    }

    public StoreInfoItemAdapter(List<ModelStoreInfoItem> items, Context context, EventListener mList) {
        super();
        mContext = context;
        mItems = items;
        mListener = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_store_info_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ModelStoreInfoItem item = mItems.get(position);
        holder.title.setText(item.getTitle().trim());

        // A new arrow drawable is loaded on every bind and set as the button's right compound
        // drawable.
        Drawable nextIcon = mContext.getResources().getDrawable(R.drawable.baseline_navigate_next_orange);

        holder.button.setCompoundDrawablesWithIntrinsicBounds(null, null, nextIcon, null);
        // Clearing the transformation method shows the description as given rather than through
        // the button style's text transform.
        holder.button.setTransformationMethod(null);

        // Concatenating with an empty string turns any description value into a String, so a null
        // description shows as the text null.
        String text = "" + item.getDescription();

        holder.button.setText(text);

        // Only the last row hides its divider.
        if (position == mItems.size() - 1) {
            holder.line.setVisibility(View.GONE);
        }

        // Both listeners report the same position, so tapping the button has the same effect as
        // tapping the row.
        holder.button.setOnClickListener(view -> mListener.onInfoItemClick(position));

        holder.item.setOnClickListener(view -> mListener.onInfoItemClick(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RelativeLayout item;
        private Button button;
        private View line;

        public ViewHolder(View itemView) {
            super(itemView);

            item = itemView.findViewById(R.id.item);
            line = itemView.findViewById(R.id.viewCardSettings);
            button = itemView.findViewById(R.id.buttonCardSettings);
            title = itemView.findViewById(R.id.textViewCardSettings);
        }
    }
}
