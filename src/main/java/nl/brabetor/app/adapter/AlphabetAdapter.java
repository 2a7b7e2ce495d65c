/*
 * Shows any list as rows of text and sends the tapped row's text to an EventListener. update
 * stores the list and redraws every row. Each row is both drawn and reported as the element joined
 * to an empty string.
 */
package nl.brabetor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.brabetor.app.R;

/**
 * Shows a flat list of items as text and reports clicks back as strings. The list is empty until
 * update is called.
 */
public class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.ViewHolder> {
    private EventListener listener;
    /**
     * A raw List, so elements of any type work; it stays null until update is first called.
     */
    private List mItems;

    public AlphabetAdapter(EventListener listener) {
        this.listener = listener;
    }

    public void update(List items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.alphabet_item, parent, false));

        holder.alphabet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is looked up by its binding position at tap time, not at bind time. The
                // element is turned into a string the same way as on screen, so a null element is
                // reported as "null".
                listener.onAlphabetItemClick(mItems.get(holder.getBindingAdapterPosition()) + "");
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.alphabet.setText(mItems.get(position) + "");
    }

    @Override
    public int getItemCount() {
        // The null check keeps the list empty, rather than failing, before update runs.
        return mItems == null ? 0 : mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView alphabet;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            alphabet = itemView.findViewById(R.id.textAlphabet);
        }
    }

    public interface EventListener {
        void onAlphabetItemClick(String item);
    }
}
