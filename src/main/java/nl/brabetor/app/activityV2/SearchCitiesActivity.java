/*
 * Lets the user pick a city and hands the choice back to the caller as a ModelLocationSettings
 * result. onCreate takes the settings from the intent, or starts empty ones, then attaches a
 * SearchCityPresenter and wires the search field. Typed text, the keyboard search action and
 * speech results all go through onSearchCharacter to presenter.searchCity. Clearing the field
 * calls presenter.viewIsReady again to reload the initial list. The presenter answers through
 * setPopularCities, which updates the adapter on the UI thread. Tapping a city fills the settings,
 * sets RESULT_OK and finishes.
 */
package nl.brabetor.app.activityV2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.adapter.CityAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.presenter.SearchCityPresenter;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SearchCitiesActivity extends BaseActivity implements CityAdapter.EventListener, SearchCityPresenter.ContractView {

    CityAdapter adapter;
    SearchCityPresenter presenter;
    private EditText editTextSearch;
    private ImageView back, mic, deleteText;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView rv;

    private String searchValue = "";
    ModelLocationSettings mLocationSettings;
    /**
     * Request code for the speech recognizer; onActivityResult only handles results carrying this
     * same value.
     */
    private static final int SPEECH_REQUEST_CODE = 3;
    private TranslationResponseModel translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cityes);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        translate = App.getInstance().getTranslationModel();

        // Falls back to a fresh ModelLocationSettings when there is no intent or no serialized
        // extra, so mLocationSettings is never null when onCityItemClick writes into it.
        if (getIntent() != null)
            if (getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings) != null)
                mLocationSettings = (ModelLocationSettings) getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
            else mLocationSettings = new ModelLocationSettings();
        else mLocationSettings = new ModelLocationSettings();

        // The presenter must be attached before setupEditTextSearch and viewIsReady, because both
        // end up calling into it.
        presenter = new SearchCityPresenter(this);
        presenter.attachView(this);

        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        editTextSearch.setHint(getTextByKey(LocationEnum.IN_WELKE.getValue(), translate));
        mic = (ImageView) findViewById(R.id.microphone);
        deleteText = (ImageView) findViewById(R.id.close);
        back = (ImageView) findViewById(R.id.imageViewBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv = (RecyclerView) findViewById(R.id.rv);
        mLayoutManager = new LinearLayoutManager(this);
        // The activity is passed twice, as context and as the EventListener that receives
        // onCityItemClick.
        adapter = new CityAdapter(this, this);

        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
        setupEditTextSearch();
        presenter.viewIsReady();
    }

    @Override
    protected void connectedToNetwork() {
        // Recreates only when an earlier disconnect left the "no_network" flag. Removing the flag
        // first stops later reconnects from recreating the screen again.
        String network_type = SharedPreferencesHelper.getString(this, "network_state");

        if (network_type != null && network_type.equals("no_network")) {
            //recreate activity when network return
            SharedPreferencesHelper.removeData(this, "network_state");
            this.recreate();
        }
    }

    /**
     * Maps a key to its translated text. Only the IN_WELKE key has a translation, taken from
     * CITIESSEARCHPLACEHOLDER. A null model, a null translated value or any other key returns the
     * key unchanged.
     */
    private String getTextByKey(String key, TranslationResponseModel translationModel) {
        if (translationModel != null) {
            String value = null;
            if (LocationEnum.IN_WELKE.getValue().equals(key))
                value = translationModel.getMap().getCITIESSEARCHPLACEHOLDER();

            if (value != null)
                return value;
        }
        return key;
    }


    private void setupEditTextSearch() {
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // A search runs on every change while the field has text, and the untrimmed text
                // is passed on. When the field becomes empty, the mic icon is shown in place of
                // the clear icon and the initial list is requested again.
                if (charSequence.length() > 0) {
                    mic.setVisibility(View.GONE);
                    deleteText.setVisibility(View.VISIBLE);
                    onSearchCharacter(charSequence.toString());
                } else {
                    mic.setVisibility(View.VISIBLE);
                    deleteText.setVisibility(View.GONE);
                    presenter.viewIsReady();
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.displaySpeechRecognizer(SearchCitiesActivity.this, SPEECH_REQUEST_CODE);
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which restores the mic
                // icon and reloads the initial list.
                editTextSearch.setText("");
            }
        });

        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends the trimmed text when the keyboard search key is pressed. Returning true
                // marks the action as handled. Any other action returns false so default handling
                // continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = "" + editTextSearch.getText().toString().trim();
                    onSearchCharacter(searchText);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first recognizer result is used. Setting it on the field fires the TextWatcher,
            // which already searches for that text before the explicit call below.
            String spokenText = results.get(0);
            editTextSearch.setText(spokenText);
            onSearchCharacter(spokenText);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onSearchCharacter(String text) {
        presenter.searchCity(text);
    }

    @Override
    public void setPopularCities(final Response result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.update(result, mLocationSettings);
            }
        });

    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onCityItemClick(ItemsItem item) {
        // Overwrites the selection fields on the settings object passed in and returns that same
        // object. Other fields the caller set are kept.
        mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_FROM_LIST;
        mLocationSettings.cityName = item.getName();
        mLocationSettings.slug = item.getSlug();
        // A city without GPS gets the app-wide default coordinates from Api.appProps, so latLon is
        // always set on the result.
        if (item.getGps() != null) {
            mLocationSettings.latLon = new LocationPointModel(item.getGps().getLat(), item.getGps().getLon());
        } else {
            mLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
        }
        Intent intent = new Intent();
        intent.putExtra(ModelLocationSettings.TagModelLocationSettings, mLocationSettings);
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}
