/*
 * Runs a callback whenever a scroll event leaves the last adapter item inside the visible range of
 * a RecyclerView that uses a LinearLayoutManager; other layout managers are ignored.
 */
package nl.brabetor.app.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndReachScrollListener extends RecyclerView.OnScrollListener {
    private final Runnable endReachCallback;

    public EndReachScrollListener(Runnable endReachCallback) {
        this.endReachCallback = endReachCallback;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Example: 10 children shown from position 40 of 50 items gives 10 + 40 >= 50, so the
            // end counts as reached; the check runs on every scroll event in either direction, so
            // the callback can fire many times while the end stays visible.
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // Check if the user has reached the end of the list
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                // Trigger the callback when the end is reached
                if (endReachCallback != null) {
                    endReachCallback.run();
                }
            }
        }
    }
}
