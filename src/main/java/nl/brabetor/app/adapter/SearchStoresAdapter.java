/*
 * Lists search suggestion strings as rows and reports taps to the caller through EventListener.
 * Each row gets a history icon when the default Realm holds a SearchSuggestionRealmModel whose
 * name equals the trimmed text, and a search icon otherwise. Binding opens and closes its own
 * Realm instance each time, and update replaces the list and redraws every row.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.realmModel.SearchSuggestionRealmModel;

public class SearchStoresAdapter extends RecyclerView.Adapter<SearchStoresAdapter.ViewHolder> {


    private Context mContext;
    private List<String> mItems = new ArrayList<>();
    EventListener mListener;

    public interface EventListener {
        void onItemClick(int position, String datum);
    }

    public SearchStoresAdapter(Context context, EventListener listener) {
        this.mListener = listener;
        mContext = context;
    }

    public void update(List<String> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_search_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // The index is fixed at bind time; a tap reports it together with the string the current
        // list holds at that index.
        final int position = i;

        viewHolder.text.setText(mItems.get(position));
        // A Realm instance is opened per bind and closed at the end of this method. The match uses
        // the trimmed text, so "pizza " finds a stored "pizza".
        Realm mRealm = Realm.getDefaultInstance();
        if (mRealm.where(SearchSuggestionRealmModel.class) != null) {
            if (mRealm.where(SearchSuggestionRealmModel.class)
                     .equalTo("name", mItems.get(position).trim())
                     .findFirst() != null) {
                viewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_small_history));
            } else {
                viewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_search));
            }
        } else {
            viewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_search));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                mListener.onItemClick(position, mItems.get(position));
                // The icon is switched on tap so the row shows as history at once, without waiting
                // for a rebind.
                viewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_small_history));
            }
        });
        // The divider is hidden under the last row only and shown again on every other bind, since
        // holders are recycled.
        if (position == mItems.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        mRealm.close();
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private ImageView imageView;
        private View line;

        public ViewHolder(View v) {
            super(v);
            line = v.findViewById(R.id.line);
            imageView = (ImageView) v.findViewById(R.id.imageViewSearchItem);
            text = (TextView) v.findViewById(R.id.textViewSearchItem);

        }
    }
}
