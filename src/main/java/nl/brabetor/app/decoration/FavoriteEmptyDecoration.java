package nl.brabetor.app.decoration;

import android.content.Context;

/**
 * The grid of recommended stores on the empty favourites screen is spaced like the store grid.
 */
public class FavoriteEmptyDecoration extends AllStoresDecoration {

    /**
     * Overrides nothing, so it gives exactly the AllStoresDecoration offsets.
     */
    public FavoriteEmptyDecoration(Context context) {
        super(context);
    }
}
