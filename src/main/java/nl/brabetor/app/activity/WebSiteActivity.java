/*
 * Shows the web page passed in the "URL" extra inside an in-app WebView, with a title that opens
 * the store page, a host label, an open-in-browser button and a favorite toggle. Without a
 * non-empty URL the activity finishes at once. The "modelFlyer" extra gives the store id shared by
 * the favorite lookups, the store page intent and the click-out analytics event. A guest who taps
 * the favorite icon is sent to WelcomeActivity first, and a returned result then runs the same
 * add-or-remove step.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import nl.brabetor.app.FavoritesActionHelper;
import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class WebSiteActivity extends BaseActivity {

    private String name;
    private TextView title;
    private ImageView back;
    private WebView webView;
    private TextView urlText;
    private TextView openInBrowser;
    private ImageView favorite;
    private FrameLayout layoutProgress;

    /**
     * Stays -1 when the "modelFlyer" extra is missing; that value is still used for the favorite
     * lookups, the store page and the click-out event.
     */
    private int storeId;

    private String url;
    /**
     * Keeps the direction (add or remove) of the pending favorite change, set on each tap before
     * any login round trip.
     */
    private FavoritesActionHelper favoritesActionHelper = new FavoritesActionHelper();
    Intent intent;

    @Override
    public AssetManager getAssets() {
        // On API 22 the assets are taken from the resources directly
        if (Build.VERSION.SDK_INT == 22) {
            return getResources().getAssets();
        } else {
            return super.getAssets();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_site);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        intent = getIntent();
        url = intent.getStringExtra("URL");

        // A missing or empty URL skips all view setup and closes the screen.
        if (!TextUtils.isEmpty(url)) {
            TranslationResponseModel model = App.getInstance().getTranslationModel();

            back = findViewById(R.id.imageViewLeft);
            back.setImageDrawable(getResources().getDrawable(R.drawable.icn_back));
            back.setOnClickListener(v -> finish());
            openInBrowser =  findViewById(R.id.openInBrowser);
            favorite = findViewById(R.id.imageViewRight);
            title = findViewById(R.id.textViewTitle);
            layoutProgress = findViewById(R.id.progressBarLayout);
            title = findViewById(R.id.textViewTitle);

            webView = findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            Uri uri = Uri.parse(url);

            // The authority is the host plus the port, if one is given, and is shown in the URL
            // label.
            String uriHost = uri.getAuthority();
            storeId = getIntent().getIntExtra("modelFlyer", -1);
            name = intent.getStringExtra("Name");
            // Loading each link into the same WebView keeps navigation inside the app and builds
            // the history that onKeyDown walks back through.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.loadUrl(url);
            title.setText(getIntent().getStringExtra("Name"));
            title.setTextSize(17);
            urlText = findViewById(R.id.urlText);
            urlText.setText(uriHost);
            openInBrowser.setText(model.getMap().getSTOREPAGEWEBSITEOPENINBROWSER());
            openInBrowser.setOnClickListener(v -> {
                // The click-out event is recorded with the store id and the link before the page
                // is handed to AppUtils to open outside the app.
                Api.pageView("click-out-store", String.valueOf(storeId), Collections.singletonMap("external_link", url));
                AppUtils.openWebPage(url);
            });
            // The favorite icon is set last so that it reflects the state stored in Realm when the
            // page opens.
            setupToolbar();
            setupFavorite();
            setupFavoriteIcon();
        } else {
            finish();
        }
    }

    @Override
    protected void connectedToNetwork() {
        // A stored "no_network" flag means the screen was shown while offline, so it is cleared
        // and the activity is rebuilt to load the page again.
        String network_status = SharedPreferencesHelper.getString(this, "network_state");
        if (network_status != null && network_status.equals("no_network")) {
            SharedPreferencesHelper.removeData(this, "network_state");
            recreate();
        }
    }


    private void setupToolbar() {
        title.setOnClickListener(v -> {
            Intent intent = new Intent(WebSiteActivity.this, StoreItemActivity.class);
            intent.putExtra(Tag.STORE_ID, storeId);
            startActivity(intent);
        });
    }

    private void setupFavorite() {
        favorite.setOnClickListener(v -> {
            // The direction is taken from the current stored state, so a tap on a favorite store
            // prepares a removal.
            favoritesActionHelper.setActionIsRemoving(RealmDataService.isStoreFavorite(storeId));
            User model = User.getInstance(getApplicationContext());
            if (model.isGuestUser()) {
                Intent intent = new Intent(WebSiteActivity.this, WelcomeActivity.class);
                // Request code 111 is matched in onActivityResult, which then runs the toggle once
                // the guest returns with a result.
                startActivityForResult(intent, 111);
                overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
            } else {
                addOrRemoveStore();
            }
        });
    }

    private void addOrRemoveStore() {
        // The progress overlay stays visible until the helper reports either a change or a cancel.
        layoutProgress.setVisibility(View.VISIBLE);
        favoritesActionHelper.changeStoreState(this, storeId, name, new FavoritesActionHelper.CallbackExtended() {
            @Override
            public void onChanged(List<Integer> idsChanged, boolean toRemove) {
                updateUI(idsChanged, toRemove);
            }

            @Override
            public void onCanceled() {
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The changed ids and flag are not used; the icon is refreshed by reading the store's state
     * from Realm again.
     */
    private void updateUI(List<Integer> idsChanged, boolean toRemove) {
        layoutProgress.setVisibility(View.GONE);
        setupFavoriteIcon();
    }

    private void setupFavoriteIcon() {
        if (RealmDataService.isStoreFavorite(storeId)) {
            favorite.setSelected(true);
        } else {
            favorite.setSelected(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through the WebView history first and only closes the screen
        // when there is none left.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a dismissed welcome screen, leaves the favorite
        // unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 111:
                addOrRemoveStore();
                break;
        }
    }
}
