/*
 * Shows sort options loaded by SortActivityPresenter and acts on the one the user taps. The
 * "SORT_ACTIVITY" extra tells it which caller opened it. That caller decides whether the tap
 * returns a result, opens DiscoverItemActivity, or saves the choice in Settings before opening
 * FavoriteActivity or returning. The presenter receives the caller tag and current alias in
 * viewIsReady. It answers through one of the two setData overloads, which update the adapter on
 * the UI thread. Three known sort aliases also log an analytics page view.
 */
package nl.brabetor.app.activityV2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.activity.FavoriteActivity;
import nl.brabetor.app.adapter.SortItemAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.SortEnum;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.presenter.SortActivityPresenter;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SortActivity extends BaseActivity implements SortActivityPresenter.ContractView, SortItemAdapter.AdapterListener {
    private ImageView imageView, imageViewLocation;
    private FrameLayout layoutProgress;
    private TextView title;
    private ImageView back;


    private LinearLayoutManager mLayoutManager;
    private RecyclerView rv;
    private SortItemAdapter adapter;

    private SortActivityPresenter presenter;
    private String parentActivity = "";
    private String discover_alias = "";
    private String discoverName = "";
    private String alias = "";
    private TranslationResponseModel translate;

    // sort alias -> analytics page name
    private static HashMap<String, String> sortAnalyticMap = new HashMap<>();

    static {
        // Example: tapping "newest" logs pageView("newest-flyers"). Aliases not in this map log
        // nothing.
        sortAnalyticMap.put("newest", "newest-flyers");
        sortAnalyticMap.put("almost_expired", "almost-expired-flyers");
        sortAnalyticMap.put("popular", "popular-flyers");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        if (ViewUtil.isPortraitOnly(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        translate = App.getInstance().getTranslationModel();
        presenter = new SortActivityPresenter(this);
        presenter.attachView(this);

        Intent intent = getIntent();

        setupActivity();

        // The extras are read before viewIsReady, which needs parentActivity and alias. Missing
        // extras come back as null.
        parentActivity = intent.getStringExtra("SORT_ACTIVITY");
        alias = intent.getStringExtra("ALIAS");
        discover_alias = intent.getStringExtra(Tag.DISCOVER_ALIAS);
        discoverName = intent.getStringExtra(Tag.DISCOVER_NAME);

        presenter.viewIsReady(parentActivity, alias);
    }

    @Override
    protected void connectedToNetwork() {
        String network_type = SharedPreferencesHelper.getString(this, "network_state");

        if (network_type != null && network_type.equals("no_network")) {
            //recreate activity when network return
            SharedPreferencesHelper.removeData(this, "network_state");
            this.recreate();
        }
    }

    private void setupActivity() {

        imageView = (ImageView) findViewById(R.id.imageViewTabBarRight);
        imageViewLocation = (ImageView) findViewById(R.id.imageLocation);
        imageViewLocation.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        layoutProgress = (FrameLayout) findViewById(R.id.progressBarLayout);

        back = (ImageView) findViewById(R.id.imageViewTabBarLeft);
        back.setImageDrawable(SortActivity.this.getResources().getDrawable(R.drawable.icn_close));

        title = (TextView) findViewById(R.id.textViewTabBarTitle);
        title.setVisibility(View.VISIBLE);
        // The title falls back to the SORTEER key text when no translation is available.
        title.setText(getTextByKey(SortEnum.SORTEER.getValue(), translate));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLayoutManager = new LinearLayoutManager(this);
        rv = (RecyclerView) findViewById(R.id.rv);
        adapter = new SortItemAdapter(this, this);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
    }

    /**
     * Only SORTEER maps to a translation, taken from SORTERNAVIGATIONBARTITLE. Any other key, a
     * null model or a null value returns the key.
     */
    private String getTextByKey(String key, TranslationResponseModel translationModel) {
        if (translationModel != null) {
            String value = null;
            if (SortEnum.SORTEER.getValue().equals(key))
                value = translationModel.getMap().getSORTERNAVIGATIONBARTITLE();

            if (value != null)
                return value;
        }
        return key;
    }

    /**
     * This overload also hands the alias on to the adapter. Both overloads post to the UI thread
     * because the presenter may call them from another thread.
     */
    @Override
    public void setData(final List<ModelSort> result, final String alias) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.update(result, alias);
            }
        });

    }

    @Override
    public void setData(final List<ModelSort> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.update(result);
            }
        });

    }

    @Override
    public void onItemClick(ModelSort item) {
        if (sortAnalyticMap.containsKey(item.getAlias())) {
            Api.pageView(sortAnalyticMap.get(item.getAlias()));
        }

        // Each branch depends on the caller tag. Only the first two return or forward
        // SORT_STRATEGY_NAME. FROM_FAVORITE returns just the alias after saving both values. With
        // an unknown or null tag, a tap only logs analytics and the screen stays open.
        if ("RESULT_EXPECTING_ACTIVITY".equals(parentActivity)) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("SORT_STRATEGY", item.getAlias());
            returnIntent.putExtra("SORT_STRATEGY_NAME", item.getName());
            setResult(RESULT_OK, returnIntent);
            finish();

        } else if ("DISCOVER_ITEM_ACTIVITY".equals(parentActivity)) {
            Intent intent = new Intent(SortActivity.this, DiscoverItemActivity.class);
            intent.putExtra("SORT_STRATEGY", item.getAlias());
            intent.putExtra("SORT_STRATEGY_NAME", item.getName());
            intent.putExtra(Tag.DISCOVER_ALIAS, discover_alias);
            intent.putExtra(Tag.DISCOVER_NAME, discoverName);
            startActivity(intent);
            // finish() removes this screen so Back from the new DiscoverItemActivity skips it.
            finish();

        } else if ("IS_STORE_ACTIVITY".equals(parentActivity)) {
            // The chosen alias and name are saved before FavoriteActivity starts, so they are
            // stored before that screen opens.
            Settings.getInstance(getApplicationContext()).saveStoreSortStrategy(item.getAlias(), item.getName());
            Intent intent = new Intent(SortActivity.this, FavoriteActivity.class);
            intent.putExtra("SORT_STRATEGY", item.getAlias());
            startActivity(intent);
            finish();

        }else if ("FROM_FAVORITE".equals(parentActivity)) {
            Settings.getInstance(getApplicationContext()).saveStoreSortStrategy(item.getAlias(), item.getName());
            Intent returnIntent = new Intent();
            returnIntent.putExtra("SORT_STRATEGY", item.getAlias());
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showProgress() {
    }
}
