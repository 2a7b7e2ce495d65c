/*
 * Runs the first-launch location onboarding screen and ends by moving on to
 * OnboardingFlayersActivity. The OK button opens a chooser dialog with three options. The
 * automatic path requests fine-location permission, asks for GPS to be enabled through the Play
 * services settings dialog or the system settings screen, then reads a fix and hands the derived
 * settings to LocationPresenter. The manual path shows a searchable city list and saves the picked
 * city through SettingsLocation. Callbacks are told apart by request codes in
 * onRequestPermissionsResult and onActivityResult, and the open manual dialog is kept in a field
 * so that a speech result can fill its search box.
 */
package nl.brabetor.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Capture;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.CityAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.OnboardingEnam;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.request.CitiesRequestManager;
import nl.brabetor.app.presenter.LocationPresenter;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * The activity is its own click listener for the skip, OK and reject controls; see onClick for how
 * they are routed.
 */
public class OnboardingActivity extends AppCompatActivity implements View.OnClickListener {
    private Button access;
    private Button skip;
    private TextView reject;
    private TextView title;
    private TextView massage;
    /**
     * Receives the single GPS update that getCurrentLocation requests when the fused provider has
     * no cached location.
     */
    private LocationListener listener;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Static, so it is shared by all instances of this activity; initLocation assigns it from the
     * settings check.
     */
    private static Task<LocationSettingsResponse> task;
    private LocationManager manager;
    private TranslationResponseModel translation;
    /**
     * Loaded from the presenter in initLocation and changed in place by setLocation before it is
     * handed back to the presenter.
     */
    private ModelLocationSettings modelLocationSettings;
    private LocationPresenter presenter;

    /**
     * Request codes that route callbacks: 99 comes back in onRequestPermissionsResult, and 0, 1
     * and 2 come back in onActivityResult. The three onActivityResult codes must stay distinct
     * from each other.
     */
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public final int LOCATION_SCREEN_CODE = 0;
    public final int AUTO_LOCATION_DIALOG_CODE = 1;
    public final int SPEACH_RECOGNIZEER_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // Orientation is locked only when ViewUtil reports a portrait-only device; otherwise the
        // default orientation applies.
        if (ViewUtil.isPortraitOnly(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Views must be bound before setScreenText writes into them, and initLocation must create
        // the presenter before any location result can reach setChangesAndFinish.
        initViews();
        initLocation();
        translation = App.getInstance().getTranslationModel();
        setScreenText(translation);
    }

    /**
     * Each label falls back to its enum key text when the translation model or the entry for it is
     * missing (see getTextByKey).
     */
    private void setScreenText(TranslationResponseModel translationResponseModel) {
        skip.setText(getTextByKey(OnboardingEnam.SKIP.getValue(), translationResponseModel));
        title.setText(getTextByKey(OnboardingEnam.TITLE.getValue(), translationResponseModel));
        massage.setText(getTextByKey(OnboardingEnam.ONBOARDING_MASSAGE.getValue(), translationResponseModel));
        access.setText(getTextByKey(OnboardingEnam.OK.getValue(), translationResponseModel));
        reject.setText(getTextByKey(OnboardingEnam.CANCEL.getValue(), translationResponseModel));
    }

    private void initViews() {
        access = (Button) findViewById(R.id.okButton);
        skip = (Button) findViewById(R.id.skipButton);
        reject = (TextView) findViewById(R.id.rejectTextView);
        title = (TextView) findViewById(R.id.titleTextView);
        massage = (TextView) findViewById(R.id.contentTextView);
        access.setOnClickListener(this);
        skip.setOnClickListener(this);
        reject.setOnClickListener(this);
    }


    /**
     * Creates the fused client, the platform LocationManager, the presenter with its stored
     * settings, and the GPS listener, then starts a settings check for a default LocationRequest.
     */
    private void initLocation() {

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(App.getAppContext());
        manager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        presenter = new LocationPresenter(this);
        modelLocationSettings = presenter.getLocationSettings();
        listener = new MyLocationListener();

        LocationRequest locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        // Will check if the device accept location settings
        task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
    }

    /**
     * finish() removes onboarding from the back stack, so Back from the next screen does not
     * return here.
     */
    private void goToNextActivity() {
        final Intent intent = new Intent(this, OnboardingFlayersActivity.class);
        startActivity(intent);
        finish();
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the permission
     * request, whose answer arrives later in onRequestPermissionsResult under code 99.
     */
    public boolean checkLocationPermission() {
        if (!hasLocationPermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            // The false result tells locationEnableFlow not to continue now, because the
            // permission callback continues the flow.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reverse-geocodes with the English locale and takes the locality of the first match. It
     * returns null when there is no match, when the match has no locality, or when the geocoder
     * throws IOException.
     */
    public String getCityName(double latitude, double longitude) {
        String cityName = null;
        android.location.Geocoder gcd = new android.location.Geocoder(this, Locale.ENGLISH);
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            // An empty or null result list leaves cityName null rather than failing.
            if (addresses != null && addresses.size() > 0) {
                cityName = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            return null;
        }
        return cityName;
    }


    /**
     * Same lookup as getCityName, but it returns the ISO country code of the first match, or null.
     * setLocation compares this value with "AR".
     */
    public String getCountryCode(double latitude, double longitude) {
        String countryCode = null;
        android.location.Geocoder gcd = new android.location.Geocoder(this, Locale.ENGLISH);
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                countryCode = addresses.get(0).getCountryCode();
            }
        } catch (IOException e) {
            return null;
        }
        return countryCode;
    }

    /**
     * The last known location is used when present. When it is null, a fresh fix is requested from
     * GPS, but only if permission is held and the GPS provider is on; otherwise nothing further
     * happens. Failures are only logged.
     */
    private void getCurrentLocation() {
        Task<Location> task = mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            setLocation(location);
                        } else {
                            // The permission check is repeated here because requestSingleUpdate
                            // needs fine location, and this callback can run on any path that
                            // reaches obtainLocationAndProceed.
                            if (hasLocationPermission() && manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                              manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, null);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {

                    @Override
                    public void onFailure(Exception e) {
                        Log.d("MapDemoActivity", "Error trying to get last GPS location");
                        e.printStackTrace();
                    }
                });
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    /**
     * Persists the current modelLocationSettings through the presenter.
     */
    private void setChangesAndFinish() {
        presenter.setupLocationDataForFirstLaunched(modelLocationSettings);
    }


    /**
     * Only onLocationChanged acts; the provider and status callbacks are intentionally empty.
     */
    class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            setLocation(loc);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }

    }

    /**
     * Both geocoder lookups run on the calling thread for the same coordinates.
     */
    private void setLocation(Location location) {
        String countryCode = getCountryCode(location.getLatitude(), location.getLongitude());
        String cityName = getCityName(location.getLatitude(), location.getLongitude());

        // Any country code other than "AR", including null from a failed lookup, discards the fix.
        // The app's default city, slug and coordinates are stored instead, with automatic
        // selection marked off. For example, a fix that geocodes to "NL" saves the defaults from
        // Api.appProps.
        if (!"AR".equals(countryCode)) {
            modelLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF;
            modelLocationSettings.cityName = Api.appProps.getCity();
            modelLocationSettings.slug = Api.appProps.getSlug();
            modelLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
            setChangesAndFinish();
            return;
        }

        // Only a fix in "AR" is kept. The geocoded city name, which may be null, is stored with
        // the real coordinates and an empty slug.
        modelLocationSettings.cityName = cityName;
        modelLocationSettings.slug = "";
        modelLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH;
        modelLocationSettings.latLon = new LocationPointModel(location.getLatitude(), location.getLongitude());
        setChangesAndFinish();
    }

    /**
     * OK starts the location chooser. Skip and reject both leave onboarding without saving a
     * location here.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.okButton) {
            showLocationChooserStep();
        } else if (id == R.id.skipButton || id == R.id.rejectTextView) {
            goToNextActivity();
        }
    }


  /**
   * Maps a key to its translated string. If the model is null, the key is unknown, or the getter
   * returns null, the key itself is returned, so a label never ends up null.
   */
  private String getTextByKey(String key, TranslationResponseModel translationResponseModel) {
    String result = null;
    if (translationResponseModel != null) {
      if (OnboardingEnam.SKIP.getValue().equals(key)) {
        result = translationResponseModel.getMap().getoNBOARDINGLOCATIONSKIPBUTTON();
      } else if (OnboardingEnam.TITLE.getValue().equals(key)) {
        result = translationResponseModel.getMap().getoNBOARDINGLOCATIONTITLE();
      } else if (OnboardingEnam.ONBOARDING_MASSAGE.getValue().equals(key)) {
        result = translationResponseModel.getMap().getoNBOARDINGLOCATIONMASSAGE();
      } else if (OnboardingEnam.OK.getValue().equals(key)) {
        result = translationResponseModel.getMap().getoNBOARDINGLOCATIONOKBUTTON();
      } else if (OnboardingEnam.CANCEL.getValue().equals(key)) {
        result = translationResponseModel.getMap().getoNBOARDINGLOCATIONCANCELBUTTON();
      }
    }
    // For example, a null model with the SKIP key shows the SKIP enum value as the button text.
    return (result != null) ? result : key;
  }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 99 is handled; other request codes just pass through to super.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty grantResults array, such as one from an interrupted request, is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // GPS provider is off, ask the user to enable it
                        maybeShowAutoGPSEnableDialog();
                    } else {
                        obtainLocationAndProceed();
                    }
                } else {
                    // When permission is denied, the flow falls back to manual city search instead
                    // of leaving onboarding.
                    showManualLocationChooser();
                }
                return;
            }
        }
    }

    private void openLocationManualEnableActivity() {
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, LOCATION_SCREEN_CODE);
    }

    /**
     * Asks Play services whether a high-accuracy request can be met. On success it reads the
     * location and continues. On RESOLUTION_REQUIRED it shows the system enable dialog, whose
     * answer returns with code 1. On SETTINGS_CHANGE_UNAVAILABLE it opens the location settings
     * screen, which returns with code 0.
     */
    private void maybeShowAutoGPSEnableDialog() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnCompleteListener(task1 -> {
            try {
                LocationSettingsResponse response = task1.getResult(ApiException.class);
                // All location settings are satisfied. The client can initialize location
                // requests here.
                obtainLocationAndProceed();
            } catch (ApiException exception) {
                // Status codes other than the two handled here take no action, leaving the user on
                // the current screen.
                switch (exception.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Cast to a resolvable exception.
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            resolvable.startResolutionForResult(
                                    this,
                                    AUTO_LOCATION_DIALOG_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        } catch (ClassCastException e) {
                            // Ignore, should be an impossible error.
                        }
                        break;
                    // When no in-app resolution exists, the user is sent to the system location
                    // settings screen.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        openLocationManualEnableActivity();
                        break;
                }
            }
        });
    }

    /**
     * Routes results from the GPS enable dialog, the system settings screen and the speech
     * recognizer by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AUTO_LOCATION_DIALOG_CODE:
                if (resultCode == RESULT_OK) {
                    // So we can call the location now
                    obtainLocationAndProceed();
                } else if (resultCode == RESULT_CANCELED) {
                    onGpsCantBeEnabled();
                }
                break;
            case LOCATION_SCREEN_CODE:
                // The settings screen returns no useful result code, so GPS state is read
                // directly. Both branches end up calling obtainLocationAndProceed, either directly
                // or through onGpsCantBeEnabled.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    obtainLocationAndProceed();
                    return;
                } else {
                    onGpsCantBeEnabled();
                    break;
                }
            case SPEACH_RECOGNIZEER_CODE:
                // A speech result is applied only while the manual dialog is still open. Its first
                // recognized phrase goes into the search field, which fires the text watcher and
                // starts a search.
                if (manualCityChooserDialog != null && manualCityChooserDialog.isShowing() && resultCode == RESULT_OK && data != null) {
                    ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (!Utility.isEmpty(thingsYouSaid)) {
                        ((EditText)manualCityChooserDialog.findViewById(R.id.loc_search)).setText(thingsYouSaid.get(0));
                    }
                }
        }
    }


    /**
     * The location lookup is asynchronous and is not awaited. Navigation happens at once, and
     * setLocation saves the settings whenever a fix arrives.
     */
    private void obtainLocationAndProceed() {
        getCurrentLocation();
        goToNextActivity();
    }

    private void onGpsCantBeEnabled() {
        obtainLocationAndProceed();
    }

    /**
     * Permission must be granted before the GPS check. If it is missing, the check is instead
     * reached from onRequestPermissionsResult.
     */
    private void locationEnableFlow() {
        if (checkLocationPermission()) {
            maybeShowAutoGPSEnableDialog();
        }
    }

    /**
     * Both dialogs take all their texts from the translation model, so nothing is shown while it
     * is null.
     */
    private void showLocationChooserStep() {
        if (translation == null) return;
        View view = LayoutInflater.from(this).inflate(R.layout.onboard_location_choose, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        Button loc_auto = view.findViewById(R.id.loc_auto);
        Button loc_manual = view.findViewById(R.id.loc_manual);
        Button action_cancel = view.findViewById(R.id.action_cancel);

        ((TextView) view.findViewById(R.id.loc_choose_title)).setText(translation.getMap().onBoardingLocationTitle());
        ((TextView) view.findViewById(R.id.loc_choose_msg)).setText(translation.getMap().onBoardingLocationMsg());

        loc_manual.setText(translation.getMap().onBoardingManualButton());
        loc_auto.setText(translation.getMap().onBoardingAutoButton());

        // One listener serves all three buttons and tells them apart by identity. Any view other
        // than the manual and auto buttons, which here means cancel, skips ahead.
        View.OnClickListener clickListener = view1 -> {
            dialog.dismiss();
            if (view1 == loc_manual) {
                showManualLocationChooser();
            } else if (view1 == loc_auto) {
                locationEnableFlow();
            } else {
                goToNextActivity();
            }
        };
        loc_manual.setOnClickListener(clickListener);
        loc_auto.setOnClickListener(clickListener);
        action_cancel.setOnClickListener(clickListener);

        // The cancel button is shown only when the translation model asks for it.
        if (translation.getMap().shouldShowCancelInOnBoarding()) {
            action_cancel.setVisibility(View.VISIBLE);
            action_cancel.setText(translation.getMap().onBoardingCancelButton());
            action_cancel.setOnClickListener(clickListener);
        } else {
            action_cancel.setVisibility(View.GONE);
        }
        dialog.show();
    }


    /**
     * Non-null only while the manual dialog is showing; onActivityResult reads it to deliver
     * speech input.
     */
    private AlertDialog manualCityChooserDialog;
    /**
     * Shows popular cities while the search box is empty and search results otherwise. Picking a
     * city saves it and leaves onboarding.
     */
    private void showManualLocationChooser() {
        if (translation == null) return;
        View view = LayoutInflater.from(this).inflate(R.layout.onboard_manual_search, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        final EditText editText = view.findViewById(R.id.loc_search);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.locations_list);
        Button action_cancel = view.findViewById(R.id.action_cancel);

        final TextView popularsTitle = view.findViewById(R.id.onboard_popular_title);


        editText.setHint(translation.getMap().onBoardingSearchHint());
        popularsTitle.setText(translation.getMap().onBoardingPopularLocations());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final CityAdapter cityAdapter = new CityAdapter(this, new CityAdapter.LocItemInteractionListener() {
            @Override
            public void onSelect(ItemsItem item) {
                ModelLocationSettings locationSettings = new ModelLocationSettings();
                locationSettings.cityName = item.getName();
                locationSettings.slug = item.getSlug();
                locationSettings.selectType = SettingsLocation.SELECTED_TYPE_FROM_LIST;
                // A city without GPS data falls back to the app's default coordinates, while
                // keeping its own name and slug.
                if (item.getGps() != null) {
                    locationSettings.latLon = new LocationPointModel(item.getGps().getLat(), item.getGps().getLon());
                } else {
                    locationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
                }
                // Saved directly through SettingsLocation, unlike the automatic path, which goes
                // through the presenter.
                SettingsLocation.getInstance(App.getAppContext()).saveLocationSettings(locationSettings);
                goToNextActivity();
            }
        });
        recyclerView.setAdapter(cityAdapter);

        // Caches the popular-cities response for the life of this dialog, so clearing the query
        // again does not refetch it.
        final Capture<Response> popularCitys = new Capture<>();
        // Uses the cached list when one exists; otherwise it fetches the list and fills the cache
        // on success. No failure branch is given, so a failed fetch leaves the list unchanged.
        final Runnable runnable = () -> {
            if (popularCitys.get() != null) {
                popularsTitle.setVisibility(View.VISIBLE);
                cityAdapter.update(popularCitys.get(), null);
            } else {
                CitiesRequestManager.getInstance().getPopularLocations(this, new SimpleNetCallback<Response>() {
                    @Override
                    public void onSuccess(Response result, int position) {
                        popularsTitle.setVisibility(View.VISIBLE);
                        popularCitys.set(result);
                        cityAdapter.update(result, null);
                    }
                });
            }
        };
        // Fills the list with popular cities as soon as the dialog is built.
        runnable.run();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                final String query = charSequence.toString();
                // A query that is empty or only whitespace restores the popular list instead of
                // searching.
                if (query.trim().length() == 0) {
                    runnable.run();
                } else {
                    // Every keystroke starts a search. A response is applied only if its query
                    // still equals the field text, so an older, slower reply cannot overwrite
                    // newer results.
                    CitiesRequestManager.getInstance().getCitySearchResults(OnboardingActivity.this, query, 0, new SimpleNetCallback<Response>() {
                        @Override
                        public void onSuccess(Response result, int position) {
                            // Ignore responses for queries that are no longer current
                            if (query.equals(editText.getText().toString())) {
                                popularsTitle.setVisibility(View.GONE);
                                cityAdapter.update(result, null);
                            }
                        }
                    });
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        action_cancel.setText(translation.getMap().onBoardingCancelButton());
        // Cancel returns to the chooser dialog rather than leaving onboarding.
        action_cancel.setOnClickListener(view12 -> {dialog.dismiss(); showLocationChooserStep(); });

        // The recognizer result is delivered to onActivityResult under code 2.
        view.findViewById(R.id.action_mic).setOnClickListener(v -> {
            AppUtils.displaySpeechRecognizer(this, SPEACH_RECOGNIZEER_CODE);
        });
        manualCityChooserDialog = dialog;
        // Clearing the field on dismiss makes any later speech result fail the isShowing check in
        // onActivityResult.
        manualCityChooserDialog.setOnDismissListener(dialogInterface -> manualCityChooserDialog = null);
        dialog.show();

    }
}
