/*
 * Shows sort options as card_sort rows, each with a title and a check image. The check is visible
 * only on the option whose alias matches the selected alias. A click hands the tapped ModelSort to
 * AdapterListener. Both the list and the selection are replaced through update(), which re-binds
 * every row.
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
import nl.brabetor.app.dataModel.ModelSort;

public class SortItemAdapter extends  RecyclerView.Adapter<SortItemAdapter.ViewHolder> {
    /**
     * The selected alias starts empty, so no row is checked until update(items, alias) supplies
     * one. update(items) keeps the previous selection.
     */
    private String alias = "";
    private List<ModelSort> mItems = new ArrayList<>();
    private AdapterListener listener;

    public SortItemAdapter(AdapterListener adapterListener, Context context) {
        this.listener = adapterListener;
    }

    public void update(List<ModelSort> items, String selectedAlias) {
        alias = selectedAlias;
        // The caller's list is kept by reference.
        mItems = items;
        notifyDataSetChanged();
    }

    public void update(List<ModelSort> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.card_sort, parent, false
        );
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelSort item = mItems.get(position);
        holder.title.setText(item.getName().trim());

        // With a null alias a row gets only its title, with no check visibility change, no click
        // listener and no divider change.
        if (alias != null) {

            // A null item alias makes equals return false, so that row stays unchecked.
            if (alias.equals(item.getAlias())) {
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });

            // Only the last row hides its divider.
            if (position == mItems.size() - 1) {
                holder.line.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private View line;

        public ViewHolder(View itemView) {
            super(itemView);

            line = itemView.findViewById(R.id.viewCardSettings);
            image = itemView.findViewById(R.id.imageView);
            title = itemView.findViewById(R.id.textViewCardSettings);
        }
    }

    public interface AdapterListener {
        void onItemClick(ModelSort item);
    }
}
