/*
 * Base adapter for an outer list whose rows each contain an inner RecyclerView. It remembers each
 * row's inner scroll position across recycling and reports when a row's inner list reaches its
 * end. Subclasses size the state list with createScrollStates, attach the listener per holder with
 * addOnScrollListener, and can restore a row with restoreScrollState.
 */
package nl.brabetor.app.tabs;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * save nested recyclerview scroll state.
 * Adapter must call createScrollStates to init.
 * Viewholder must implement at least:
 * RecyclerView nestedListView;
 * LinearLayoutManager layoutManager;
 *
 */
public abstract class NestedRecyclerViewAdapter<T extends NestedRecyclerViewAdapter.ViewHolder>
        extends RecyclerView.Adapter<T>
{
    /**
     * One entry per outer position: the index of the first visible inner item, where 0 means the
     * start.
     */
    private ArrayList<Integer> scrollStates = new ArrayList<>();
    private OnScrollEndListener endScrollListener;

    /**
     * Resets the list to storeCount zeros. It must cover every adapter position before any scroll,
     * because set() at a position past the size throws IndexOutOfBoundsException.
     */
    protected void createScrollStates(final int storeCount)
    {
        scrollStates.clear();
        for (int i = storeCount; i > 0; i--) scrollStates.add(0);
    }

    protected void addOnScrollListener(final ViewHolder parentViewHolder)
    {
        parentViewHolder.nestedListView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                int adapterPosition = parentViewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;

                int visibleItemCount = parentViewHolder.layoutManager.getChildCount();
                int totalItemCount = parentViewHolder.layoutManager.getItemCount();
                int pastVisibleItems = parentViewHolder.layoutManager.findFirstVisibleItemPosition();

                // Example: 4 inner items shown, the first visible at 6 and 10 in total gives 4 + 6
                // >= 10, so the end is reported. It is reported again on every further scroll
                // event while the list stays there.
                if (visibleItemCount + pastVisibleItems >= totalItemCount) { //End of list
                    if (endScrollListener != null) {
                        endScrollListener.onEndReached(adapterPosition);
                    }
                }
                //Save the scroll position
                scrollStates.set(adapterPosition, pastVisibleItems);
            }
        });
    }

    /**
     * A saved 0 is skipped, so a holder is only scrolled when its row had moved past the first
     * item.
     */
    protected void restoreScrollState(ViewHolder holder)
    {
        //Restore the scroll position
        if (scrollStates.get(holder.getAdapterPosition()) > 0) {
            holder.layoutManager.scrollToPosition(scrollStates.get(holder.getAdapterPosition()));
        }
    }

    protected void setEndScrollListener(OnScrollEndListener endScrollListener)
    {
        this.endScrollListener = endScrollListener;
    }


    @Override
    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract int getItemCount();

    @Override
    public void onBindViewHolder(T holder, int position)
    {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public RecyclerView nestedListView;
        public LinearLayoutManager layoutManager;

        public ViewHolder(View view)
        {
            super(view);
        }
    }
}
