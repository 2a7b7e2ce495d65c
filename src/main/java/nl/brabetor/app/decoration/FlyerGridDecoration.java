package nl.brabetor.app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a flyer grid whose one-span cells sit between full-width rows (headers, banners,
 * progress). All values are px.
 */
public class FlyerGridDecoration extends RecyclerView.ItemDecoration {

    private final int edge;
    private final int gap;
    private final int spanCount;
    private final int fullRowTop;

    /**
     * @param edge       space left of the first and right of the last column
     * @param gap        space on each side of a cell inside the grid, so cells are 2 * gap apart
     * @param spanCount  number of columns
     * @param fullRowTop space above a full-width row
     */
    public FlyerGridDecoration(int edge, int gap, int spanCount, int fullRowTop) {
        this.edge = edge;
        this.gap = gap;
        this.spanCount = spanCount;
        this.fullRowTop = fullRowTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views outside a GridLayoutManager get no offsets.
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Full-width rows get top space only, so they keep the whole width.
        if (params.getSpanSize() >= spanCount) {
            outRect.top = fullRowTop;
            return;
        }
        // Each cell gets the same share of the horizontal space, so all cells keep one width:
        // the outer columns get edge on their outer side and neighbours are 2 * gap apart.
        int column = params.getSpanIndex();
        // Example: edge 16, gap 4, 2 columns: share = (32 + 8) / 2 = 20. Column 0 gets left 16,
        // right 4; column 1 gets left 4, right 16, so the cells sit 8 apart. Integer division can
        // drop a pixel of the remainder.
        int share = (2 * edge + (spanCount - 1) * 2 * gap) / spanCount;
        outRect.left = edge + column * (2 * gap - share);
        outRect.right = share - outRect.left;
        outRect.top = gap;
        outRect.bottom = gap;
    }
}
