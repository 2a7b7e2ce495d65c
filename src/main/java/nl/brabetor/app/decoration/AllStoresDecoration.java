package nl.brabetor.app.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.utils.ViewUtil;

/**
 * Puts 4 dp around every store cell of a store grid, so cells are 8 dp apart; full-width rows
 * (letter headers, banners) get no space.
 */
public class AllStoresDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public AllStoresDecoration(Context context) {
        // Converted once, so the offsets keep the density of the context given here.
        space = ViewUtil.dpToPx(context, 4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // A view whose span size covers all columns is a full-width row and keeps zero offsets;
        // with any other layout manager every view is padded.
        if (manager instanceof GridLayoutManager && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams
                && ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize() >= ((GridLayoutManager) manager).getSpanCount()) {
            return;
        }
        // The same space on all four sides, so the outer cells also sit 4 dp from the list edges.
        outRect.set(space, space, space, space);
    }
}
