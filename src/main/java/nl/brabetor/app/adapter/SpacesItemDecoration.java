/*
 * Adds an 8 dp gap below every RecyclerView item and no space on the other sides, converting dp to
 * pixels with the screen density.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    Context context;

    public SpacesItemDecoration(Context context) {
        this.context = context;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = convertDpToPx(context,8);
    }

    public int convertDpToPx(Context context, int dp) {
        // The cast truncates toward zero: 8 dp at density 2.625 gives 21 px, and at density 1.5
        // gives 12 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
