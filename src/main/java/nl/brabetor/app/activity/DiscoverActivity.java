package nl.brabetor.app.activity;

import nl.brabetor.app.dataModel.ModelDiscoverFeedDto;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.listener.ActivityResultListener;

/**
 * Hosts DiscoverFragment or CategoriesFragment when they are not inside a main tab. Declaration
 * only for now; the screen itself is written later.
 */
public class DiscoverActivity extends BaseActivity {

    /**
     * The hosted fragment that wants to hear about activity results.
     */
    public void setResultListener(ActivityResultListener listener) {
    }

    /**
     * Opens the full list of a discover feed.
     */
    public void onClickButtonShowAll(ModelDiscoverFeedDto feed) {
    }

    /**
     * Opens a flyer of a discover feed.
     */
    public void OnFlyerClick(ModelFlyerRefDto flyer) {
    }

    /**
     * Shows a short message on the screen.
     */
    public void animateLayoutMessage(String message) {
    }
}
