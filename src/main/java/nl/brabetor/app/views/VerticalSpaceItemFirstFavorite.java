package nl.brabetor.app.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of the given height (dp) below every item of the first-favourites list but the last.
 */
public class VerticalSpaceItemFirstFavorite extends RecyclerView.ItemDecoration {

    private final int spaceDp;

    public VerticalSpaceItemFirstFavorite(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION comes up for views being removed; those views get no gap, and neither does
        // the last item.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            // Converts dp to px, rounded to nearest. Example: 5 dp at density 2.625 gives 13.125 +
            // 0.5, which truncates to 13 px.
            outRect.bottom = (int) (spaceDp * view.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
