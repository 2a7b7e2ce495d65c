/*
 * Shows a list of ModelCity entries as one-line rows and reports taps back to the caller through
 * EventListener. Calling update swaps in a new list and redraws every row.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelCity;

public class SearchItemAdapter extends RecyclerView.Adapter<SearchItemAdapter.ViewHolder> {


    private Context mContext;
    private List<ModelCity> mItems = new ArrayList<>();
    EventListener mListener;

    public interface EventListener {
        void onItemClick(int position, ModelCity datum);
    }

    public SearchItemAdapter(Context context, EventListener listener) {
        this.mListener = listener;
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
     * to it show up on the next bind; notifyDataSetChanged rebinds all rows, since no finer change
     * is known.
     */
    public void update(List<ModelCity> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public SearchItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.card_search_item, parent, false);
        SearchItemAdapter.ViewHolder vh = new SearchItemAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SearchItemAdapter.ViewHolder viewHolder, int i) {
        // The name is trimmed so leading or trailing whitespace in the data does not show in the
        // row.
        viewHolder.text.setText(mItems.get(i).getName().trim());
        // The index is fixed at bind time; on a tap the listener gets that index and whatever item
        // the current list holds there at that moment.
        final int position = i;

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(position, mItems.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private ImageView imageView;


        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.imageViewSearchItem);
            text = (TextView) v.findViewById(R.id.textViewSearchItem);

        }
    }
}
