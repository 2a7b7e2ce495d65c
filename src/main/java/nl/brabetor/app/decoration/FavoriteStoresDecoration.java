package nl.brabetor.app.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.utils.ViewUtil;

/**
 * Spacing of the favourite stores list: the sort header at position 0 has none, each store card
 * gets 8 dp above it, and the last of itemCount rows 16 dp below it so it clears the bottom bar.
 */
public class FavoriteStoresDecoration extends RecyclerView.ItemDecoration {

    private final int itemCount;
    private final int space;

    public FavoriteStoresDecoration(int itemCount, Context context) {
        this.itemCount = itemCount;
        space = ViewUtil.dpToPx(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Also covers NO_POSITION (-1), which a view that is being removed reports.
        if (position <= 0) {
            return;
        }
        outRect.top = space;
        // itemCount is fixed at construction, so a new decoration is needed when the row count
        // changes.
        if (position == itemCount - 1) {
            outRect.bottom = 2 * space;
        }
    }
}
