/*
 * Shows FAQ entries as an accordion in a RecyclerView, with at most one answer expanded at a time.
 * setData installs the items and the Context that binding needs for drawables and colors. Tapping
 * a question toggles which index is open and rebinds every row. Tapping the last question also
 * passes its position to the EventListener.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.modelFaq.ModelFaq;
import nl.brabetor.app.dataModel.modelFaq.ModelFaqItems;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {

    private List<ModelFaqItems> mItems = new ArrayList<>();
    private Context context;
    /**
     * Index of the expanded row; 0 opens the first entry at start and -1 means all are closed.
     */
    private int currentPosition = 0;
    private EventListener listener;

    public FAQAdapter(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before any bind, because onBindViewHolder reads context. The list returned by
     * getItems is stored as is.
     */
    public void setData(ModelFaq mItems, Context context) {
        this.mItems = mItems.getItems();
        this.context = context;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.faq_items, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        final ModelFaqItems model = mItems.get(position);
        Drawable drawableUp = ContextCompat.getDrawable(context, R.drawable.icn_small_arow_up_orange);
        Drawable drawableDown = ContextCompat.getDrawable(context, R.drawable.icn_small_arow_down_grey);

        viewHolder.question.setText(model.getQuestion());
        viewHolder.content.setText(model.getAnswer());

        if (currentPosition == position) {
            openedItem(viewHolder,drawableUp);
        } else {
            closedItem(viewHolder,drawableDown);
        }

        viewHolder.layout.setOnClickListener(view -> {
            // For example, with row 2 open, tapping row 2 sets -1 and tapping row 4 sets 4.
            currentPosition = currentPosition == position ? -1 : position;
            // Only the bottom row triggers the callback, which gets that row's position.
            if (position == mItems.size() - 1) {
                listener.autoScrollEndItem(position);
            }
            // A full rebind is needed because the previously open row must collapse as well as
            // this one change.
            notifyDataSetChanged();
        });
    }

    /**
     * openedItem and closedItem set the same five properties, so a recycled row never keeps part
     * of the other state's look.
     */
    private void closedItem(@NonNull ViewHolder viewHolder, Drawable drawableDown) {
        viewHolder.content.setVisibility(View.GONE);
        viewHolder.imageArrow.setImageDrawable(drawableDown);
        viewHolder.question.setTextColor(ContextCompat.getColor(context,R.color.colorTextLoginItems));
        viewHolder.layout.setBackgroundColor(ContextCompat.getColor(context,R.color.colorWhite));
        viewHolder.line.setVisibility(View.VISIBLE);
    }

    private void openedItem(@NonNull ViewHolder viewHolder, Drawable drawableUp) {
        viewHolder.content.setVisibility(View.VISIBLE);
        viewHolder.imageArrow.setImageDrawable(drawableUp);
        viewHolder.question.setTextColor(ContextCompat.getColor(context,R.color.colorOrange));
        viewHolder.layout.setBackgroundColor(ContextCompat.getColor(context,R.color.backgroundColor));
        viewHolder.line.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids mirror positions and do not follow an entry when the list is replaced.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same row index.
        return position;
    }


    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView question;
        private TextView content;
        private ImageView imageArrow;
        private ConstraintLayout layout;
        private View line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.textViewTitle);
            content = itemView.findViewById(R.id.textViewContent);
            imageArrow = itemView.findViewById(R.id.imageViewArrow);
            layout = itemView.findViewById(R.id.layoutQuestion);
            line = itemView.findViewById(R.id.viewId);
        }
    }

    public interface EventListener{
        void autoScrollEndItem(int position);
    }
}
