package nl.brabetor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelDiscoverFeedDto;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.fragment.CategoriesFragment;
import nl.brabetor.app.fragment.DiscoverFragment;
import nl.brabetor.app.listener.ActivityResultListener;
import nl.brabetor.app.tabs.AppUtils;

/**
 * Hosts DiscoverFragment, or CategoriesFragment when the SHOW_CATEGORIES extra is true, outside the
 * main tabs. Without a HostActivityListener the fragments hand their show-all, flyer and message
 * events to this screen.
 */
public class DiscoverActivity extends BaseActivity {

    /**
     * Boolean extra: show the category feeds instead of the discover feeds.
     */
    public static final String SHOW_CATEGORIES = "show_categories";

    /**
     * Request code for the show-all screen; onActivityResult reloads only for this code.
     */
    private static final int SHOW_ALL_CODE = 11;

    private ActivityResultListener resultListener;
    private TextView layoutMessage;
    /**
     * One shared instance, so removeCallbacks can cancel the hide that is still pending.
     */
    private final Runnable hideMessage = () -> layoutMessage.setVisibility(View.GONE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        layoutMessage = findViewById(R.id.layoutMessage);
        // Without the extra, the first tab is marked.
        setupBottomToolbar(this, getIntent().getIntExtra(TAB_SELECTED_INDEX, 0), App.getInstance().getTranslationModel());
        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // A missing extra counts as false, which gives the discover feeds.
            Fragment fragment = getIntent().getBooleanExtra(SHOW_CATEGORIES, false) ? new CategoriesFragment() : new DiscoverFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.discoverContainer, fragment).commit();
        }
    }

    /**
     * The hosted fragment that reloads its list when a show-all screen comes back.
     */
    public void setResultListener(ActivityResultListener listener) {
        // Only one listener is kept: a later call replaces it, and null stops the reloads.
        resultListener = listener;
    }

    /**
     * Opens the full list of a feed, as the main screen does.
     */
    public void onClickButtonShowAll(ModelDiscoverFeedDto feed) {
        startActivityForResult(AppUtils.showAllIntent(this, feed), SHOW_ALL_CODE);
    }

    public void OnFlyerClick(ModelFlyerRefDto flyer) {
        AppUtils.openFlier(this, flyer);
    }

    /**
     * Shows the message in the banner for two seconds.
     */
    public void animateLayoutMessage(String message) {
        layoutMessage.setText(message);
        layoutMessage.setVisibility(View.VISIBLE);
        // The pending hide is cancelled first, so an earlier message's timer cannot clear a newer
        // message before its two seconds are up.
        layoutMessage.removeCallbacks(hideMessage);
        layoutMessage.postDelayed(hideMessage, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The show-all screen may have changed the city, so the hosted list is loaded again.
        if (requestCode == SHOW_ALL_CODE && resultCode == RESULT_OK && resultListener != null) {
            resultListener.onActivityResultListenerInFragment();
        }
    }
}
