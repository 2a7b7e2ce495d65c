/*
 * Shows the results for one query, taken from the SearchSuggestionModel extra, in three tabs of
 * SearchResultFragment with translated titles, and shows the query as the header. Each exit
 * finishes with RESULT_OK and an intent that tells SearchActivity what to do next. Tapping the
 * title sends it back for editing, close sends an empty title, and back sends goBack so the caller
 * finishes as well.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.SearchEnum;
import nl.brabetor.app.fragment.SearchResultFragment;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SearchResultsActivity extends BaseActivity {


    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    ImageView back, close;
    TextView title;
    /**
     * Query handed to every tab fragment; the pager adapter reads it when it builds pages, so it
     * must be set before the adapter is attached.
     */
    private String modelSearchSuggestion;
    private TranslationResponseModel translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        translate = App.getInstance().getTranslationModel();

        back = (ImageView) findViewById(R.id.imageViewBack);
        close = (ImageView) findViewById(R.id.imageViewClose);
        title = (TextView) findViewById(R.id.textViewTitle);

        mViewPager = (ViewPager) findViewById(R.id.container);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // TabLayout builds its tabs from the pager adapter's page titles, so the three tabs appear
        // once the adapter is set further down.
        tabLayout.setupWithViewPager(mViewPager);


        modelSearchSuggestion = getIntent().getStringExtra("SearchSuggestionModel");
        title.setText(modelSearchSuggestion);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sends back the shown query; SearchActivity puts it in its field, which starts
                // suggestions again.
                intent.putExtra("title", title.getText().toString());
                intent.putExtra("isTitle", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An empty title makes SearchActivity show its history instead of suggestions.
                intent.putExtra("title", "");
                intent.putExtra("isTitle", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With no isTitle, goBack makes SearchActivity finish as well, leaving both
                // screens.
                intent.putExtra("goBack", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // A limit of 3 is more than the two neighbours any page can have, so all three tab
        // fragments stay loaded.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mSectionsPagerAdapter);

    }

    @Override
    protected void connectedToNetwork() {
        // Same offline-flag check as SearchActivity, using the activity itself as context.
        String isNetworkAvailable = SharedPreferencesHelper
                .getString(this, "network_state");
        if (isNetworkAvailable != null && isNetworkAvailable.equals("no_network")) {
            SharedPreferencesHelper.removeData(this, "network_state");
            recreate();
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Every branch, the default included, calls newInstance(position, query); position 2,
            // for example, gives the third tab's fragment for the same query.
            switch (position) {
                case 0:
                    fragment = new SearchResultFragment().newInstance(0, modelSearchSuggestion);
                    break;
                case 1:
                    fragment = new SearchResultFragment().newInstance(1, modelSearchSuggestion);
                    break;
                case 2:
                    fragment = new SearchResultFragment().newInstance(2, modelSearchSuggestion);
                    break;
                default:
                    fragment = new SearchResultFragment().newInstance(position, modelSearchSuggestion);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "" + getTextByKey(SearchEnum.ALLES.getValue(), translate);
                case 1:
                    return "" + getTextByKey(SearchEnum.FOLDERS.getValue(), translate);
                case 2:
                    return "" + getTextByKey(SearchEnum.WINKELS.getValue(), translate);
            }
            // Positions outside 0 to 2 get no title; getCount keeps the pager inside that range.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Maps each of the three SearchEnum keys to its translated label, and falls back to the key
     * itself when the model or the label is null.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {
        String translation = null;
        if (translate != null) {
            if (SearchEnum.ALLES.getValue().equals(key)) {
                translation = translate.getMap().getSEARCHRESULTALL();
            } else if (SearchEnum.FOLDERS.getValue().equals(key)) {
                translation = translate.getMap().getSEARCHRESULTFOLDERS();
            } else if (SearchEnum.WINKELS.getValue().equals(key)) {
                translation = translate.getMap().getSEARCHRESULTSHOPS();
            }

            if (translation != null) return translation;
        }
        return key;
    }
}
