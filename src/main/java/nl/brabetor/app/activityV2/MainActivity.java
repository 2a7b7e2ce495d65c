/*
 * Hosts the main tabbed screen: a ViewPager filled by MainTabsFragmentAdapter and tied to a
 * TabLayout. It acts as HostActivityListener for the fragments, which call back here to open
 * stores, "show all" lists, fliers and the add-store flow, or to show a bottom message banner.
 * Results from those screens arrive in onActivityResult, which refreshes the tabs when
 * didAppDataInvalidated reports it. On a fresh start it reopens a cached flier, and onDestroy runs
 * pending flier impressions.
 */
package nl.brabetor.app.activityV2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.StoreItemActivity;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.adapter.MainTabsFragmentAdapter;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ModelDiscoverFeedDto;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.helper.ViewBindingLogic;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.FavoriteTabFragment;
import nl.brabetor.app.tabs.HomeFragment;
import nl.brabetor.app.tabs.HostActivityListener;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.tabs.TabLayoutAbstractListener;
import nl.brabetor.app.utils.ViewUtil;

public class MainActivity extends NetworkAwareActivity implements HostActivityListener {
    /**
     * Request code for the welcome screen that a guest must pass before adding stores.
     */
    private static final int ADD_STORE_LOGIN_CODE = 10;
    public static final int SHOW_ALL_CODE = 11;
    public static final int LOCATION_CODE = 12;

    private ViewPager fragmentContainer;
    /**
     * One pool shared through getCachePool, so nested lists in different fragments can reuse item
     * views.
     */
    private RecyclerView.RecycledViewPool nestedItemCachePool;
    private MainTabsFragmentAdapter tabsAdapter;
    private TextView layoutMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ViewUtil.isPortraitOnly(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.main_tabs_screen);
        layoutMessage = findViewById(R.id.layoutMessage);
        // A tap on the banner jumps to page 2, the page that reports the "favorites" view.
        // fragmentContainer is assigned on the next line, before any tap can happen.
        layoutMessage.setOnClickListener(view -> fragmentContainer.setCurrentItem(2));
        fragmentContainer = (ViewPager) findViewById(R.id.fragment_container);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.TabLayout);
        tabsAdapter = new MainTabsFragmentAdapter(getSupportFragmentManager());

        tabLayout.addOnTabSelectedListener(new TabLayoutAbstractListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tabs 0, 2 and 4 report a page view; the other tabs report nothing.
                switch (tab.getPosition()){
                    case 0:
                        Api.pageView("home");
                        break;
                    case 2:
                        Api.pageView("favorites");
                        break;
                    case 4:
                        Api.pageView("profile");
                        break;
                }
            }
        });

        ViewBindingLogic.configureTabs(tabLayout, fragmentContainer, tabsAdapter);

        nestedItemCachePool = new RecyclerView.RecycledViewPool();

        tabLayout.addOnTabSelectedListener(new TabLayoutAbstractListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The check uses the pager's current page rather than the reselected tab. The
                // action runs only while page 0 shows and the adapter's primary fragment is a
                // HomeFragment.
                if (fragmentContainer.getCurrentItem() == 0) {
                    Fragment primaryFragment = tabsAdapter.getPrimaryFragment() instanceof HomeFragment ?
                            (HomeFragment) tabsAdapter.getPrimaryFragment() : null;
                    if (primaryFragment != null)
                        ((HomeFragment) primaryFragment).bottomTabClickAction();
                }
            }
        });

        checkUserInfo();

        if (savedInstanceState == null) {
            // Fresh start: reopen the last shown flier if one is cached
            AppUtils.getCachedFlier().continueWith(it -> {
                // A null result means nothing was cached. With Task.UI_THREAD_EXECUTOR the
                // continuation runs on the main thread, so it can start the flier screen with the
                // stored page number.
                if (it.getResult() != null) {
                    AppUtils.openFlier(this,
                            it.getResult(),
                            SharedPreferencesHelper.getInt(Tag.FLYER_NUMBER_PAGE),
                            false);
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    private void checkUserInfo() {
        View userInfoChecker = findViewById(R.id.userInfoChecker);
        // The checker is visible only for a signed-in (non-guest) user whose isFelled is false; in
        // every other case it is hidden.
        if(!User.getInstance(this).isGuestUser() && !User.getInstance(this).isFelled()) {
            userInfoChecker.setVisibility( View.VISIBLE);
        }  else {
            userInfoChecker.setVisibility( View.GONE);
        }
    }

    @Override
    public void clickAddStore() {
        // A guest first goes through the welcome screen with a slide-up animation. An OK result
        // under ADD_STORE_LOGIN_CODE then opens AddStoresActivity in onActivityResult.
        if (User.getInstance(getApplicationContext()).isGuestUser()) {
            startActivityForResult(new Intent(this, WelcomeActivity.class), ADD_STORE_LOGIN_CODE);
            overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
        } else {
            startActivity(new Intent(this, AddStoresActivity.class));
        }
    }

    @Override
    public void onStoreClick(Fragment fragment, int storeId) {
        Intent intent = new Intent(this, StoreItemActivity.class);
        intent.putExtra(Tag.STORE_ID, storeId);
        if (fragment != null) {
            // Started from the fragment so the result with STORE_OPEN_CODE goes back to that
            // fragment.
            fragment.startActivityForResult(intent, FavoriteTabFragment.STORE_OPEN_CODE);
        } else {
            // Without a fragment, the store opens without asking for a result.
            startActivity(intent);
        }
    }

    @Override
    public RecyclerView.RecycledViewPool getCachePool() {
        return nestedItemCachePool;
    }

    @Override
    public void onClickButtonShowAll(Fragment fragment, ModelDiscoverFeedDto data) {
        showDiscoverActivity(fragment, data);
    }

    private void showDiscoverActivity(Fragment fragment, ModelDiscoverFeedDto data) {
        Intent intent = AppUtils.showAllIntent(this, data);
        // As in onStoreClick, the fragment launches the screen itself so the SHOW_ALL_CODE result
        // reaches that fragment.
        if (fragment != null) {
            fragment.startActivityForResult(intent, SHOW_ALL_CODE);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the welcome screen of the add-store flow returns OK, signed in or skipped,
        // AddStoresActivity opens.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_STORE_LOGIN_CODE) {
                startActivity(new Intent(this, AddStoresActivity.class));
            }
        }

        // This runs for every returning screen, whatever its request code, so any result that
        // flagged invalidation rebuilds the tabs.
        if (didAppDataInvalidated()) {
            updateAdapter();
        }
    }

    private void updateAdapter() {
        if (fragmentContainer != null) {
            // After the adapter refresh, the tab icons are configured again on the same TabLayout.
            tabsAdapter.notifyDataSetChanged();
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.TabLayout);
            ViewBindingLogic.configureTabIcons(tabLayout, tabsAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from any page other than the first returns to page 0; only on page 0 does back
        // close the activity.
        if (fragmentContainer.getCurrentItem() > 0) {
            fragmentContainer.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.runPendingFlierImpressions();
    }

    @Override
    public void flyerClick(ModelFlyerRefDto data) {
        AppUtils.openFlier(this, data);
    }

    @Override
    public void showSnackBar(final String message) {
        layoutMessage.setText(message);
        // The banner starts 43 dp below its resting place and slides up. 1800 ms after it arrives,
        // it slides back down and is hidden. The listener is cleared for the slide-out so its end
        // does not start another delay.
        final int bottom = ViewUtil.dpToPx(this, 43f);
        layoutMessage.setVisibility(View.VISIBLE);
        layoutMessage.setTranslationY(bottom);
        layoutMessage.animate()
                .translationY(0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layoutMessage.postDelayed(() -> layoutMessage.animate()
                                        .translationY(bottom)
                                        .setListener(null)
                                        .withEndAction(() -> layoutMessage.setVisibility(View.GONE))
                                        .start(),
                                1800);
                    }
                }).start();
    }
}
