/*
 * Runs the first-launch location onboarding as a chain of non-cancelable dialogs on top of this
 * activity, then starts OnboardingFlayersActivity and finishes. The first dialog offers a manual
 * city search, automatic detection or, outside the German build, a skip. The manual search lists
 * popular locations or live search results from CitiesRequestManager and saves the tapped city
 * through SettingsLocation; its microphone button sends speech results back through
 * onActivityResult into the search field. Automatic detection asks for fine-location permission,
 * checks the GPS settings with the Play services SettingsClient, then reads the last fused
 * location (or one GPS update) and stores it through LocationPresenter. The request-code fields
 * tie each started screen or permission prompt to its branch in onActivityResult and
 * onRequestPermissionsResult.
 */
package nl.brabetor.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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

import androidx.annotation.NonNull;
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

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.CityAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.AppProps;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.request.CitiesRequestManager;
import nl.brabetor.app.presenter.LocationPresenter;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class OnBoardingActivityDialog extends AppCompatActivity {

    /**
     * Request code for the fine-location permission prompt; onRequestPermissionsResult ignores
     * every other code.
     */
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * The branch for this code ignores resultCode and re-checks the GPS provider, because the
     * system location settings screen is only used to let the user turn GPS on.
     */
    public final int LOCATION_SCREEN_CODE = 0;
    /**
     * Request code passed to startResolutionForResult, so the Play services "turn on location"
     * dialog reports back under this value.
     */
    public final int AUTO_LOCATION_DIALOG_CODE = 1;
    /**
     * Request code for the speech recognizer started from the manual search dialog's microphone
     * button.
     */
    public final int SPEACH_RECOGNIZEER_CODE = 2;

    /**
     * Only used as the target of the requestSingleUpdate fallback when no last known fused
     * location exists.
     */
    private LocationListener listener;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationPresenter presenter;
    /**
     * Loaded once from the presenter in onCreate; setLocation overwrites its fields and hands it
     * back to the presenter. The manual chooser builds its own instance instead of touching this
     * one.
     */
    private ModelLocationSettings modelLocationSettings;
    private LocationManager manager;
    /**
     * Non-null only while the manual search dialog is open, because the dismiss listener clears
     * it; the speech result uses it to find the search field.
     */
    private AlertDialog manualCityChooserDialog;

    /**
     * When this is null, both dialog methods return at once, so no dialog is shown and the
     * activity stays blank.
     */
    private TranslationResponseModel translation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        translation = App.getInstance().getTranslationModel();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(App.getAppContext());
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        listener = new MyLocationListener();
        // The presenter both supplies the current settings and later receives the detected
        // location.
        presenter = new LocationPresenter(this);
        modelLocationSettings = presenter.getLocationSettings();
        // Starts the dialog chain; every later step is driven by button clicks, permission results
        // or activity results.
        showLocationChooserStep();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != MY_PERMISSIONS_REQUEST_LOCATION) {
            return;
        }

        // An empty grantResults array comes from an interrupted prompt and is treated like a
        // denial, so the user falls back to choosing a city by hand.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // With permission granted, a disabled GPS provider still needs the settings check
            // before any location can be read.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                maybeShowAutoGPSEnableDialog();
            } else {
                obtainLocationAndProceed();
            }
        } else {
            showManualLocationChooser();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case LOCATION_SCREEN_CODE:
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    obtainLocationAndProceed();
                } else {
                    onGpsCantBeEnabled();
                }
                break;

            case AUTO_LOCATION_DIALOG_CODE:
                // Result codes other than OK and CANCELED do nothing here.
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    obtainLocationAndProceed();
                } else if (resultCode == AppCompatActivity.RESULT_CANCELED) {
                    onGpsCantBeEnabled();
                }
                break;

            case SPEACH_RECOGNIZEER_CODE:
                // The recognizer runs as a separate screen, so the dialog may have been dismissed
                // meanwhile; results are dropped unless it is still showing.
                if (manualCityChooserDialog != null && manualCityChooserDialog.isShowing() && resultCode == RESULT_OK && data != null) {
                    List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (!Utility.isEmpty(results)) {
                        EditText locSearch = (EditText) manualCityChooserDialog.findViewById(R.id.loc_search);
                        // The first entry is the recognizer's best match; setting the text fires
                        // the search field's TextWatcher, which runs the search.
                        locSearch.setText(results.get(0));
                    }
                }
                break;
        }
    }

    private void showLocationChooserStep() {
        if (translation == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View dialogLayout = inflater.inflate(R.layout.onboard_location_choose, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogLayout)
                .create();

        final Button manual = (Button) dialogLayout.findViewById(R.id.loc_manual);
        final Button auto = (Button) dialogLayout.findViewById(R.id.loc_auto);
        final Button skip = (Button) dialogLayout.findViewById(R.id.action_cancel);

        ((TextView) dialogLayout.findViewById(R.id.loc_choose_title)).setText(translation.getMap().onBoardingLocationTitle());
        ((TextView) dialogLayout.findViewById(R.id.loc_choose_msg)).setText(translation.getMap().onBoardingLocationMsg());

        manual.setText(translation.getMap().onBoardingManualButton());
        auto.setText(translation.getMap().onBoardingAutoButton());

        // Every button dismisses this dialog first, so only one onboarding dialog is on screen at
        // a time; any view other than manual or auto counts as skip.
        View.OnClickListener clickListener = view -> {
            dialog.dismiss();
            if (view == manual) {
                showManualLocationChooser();
            } else if (view == auto) {
                locationEnableFlow();
            } else {
                goToNextActivity(); // skip
            }
        };

        manual.setOnClickListener(clickListener);
        auto.setOnClickListener(clickListener);
        skip.setOnClickListener(clickListener);

        // The German build hides the skip button, leaving manual or automatic selection as the
        // only ways forward.
        if (!AppProps.isGermanApp()) {
            skip.setVisibility(View.VISIBLE);
            skip.setText(translation.getMap().onBoardingCancelButton());
            skip.setOnClickListener(clickListener);
        } else {
            skip.setVisibility(View.GONE);
        }

        // Back presses and outside taps are blocked, so the flow can only move on through the
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showManualLocationChooser() {
        if (translation == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.onboard_manual_search, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogLayout)
                .create();

        final EditText locSearch = (EditText) dialogLayout.findViewById(R.id.loc_search);
        final RecyclerView locationsList = (RecyclerView) dialogLayout.findViewById(R.id.locations_list);
        final Button skip = (Button) dialogLayout.findViewById(R.id.action_cancel);
        final TextView popularsTitle = (TextView) dialogLayout.findViewById(R.id.onboard_popular_title);

        locSearch.setHint(translation.getMap().onBoardingSearchHint());
        popularsTitle.setText(translation.getMap().onBoardingPopularLocations());

        locationsList.setLayoutManager(new LinearLayoutManager(this));
        // Runs when a city row is tapped: it saves that city as the chosen location and leaves
        // onboarding.
        CityAdapter.OnClickListener listener = (city) -> {
            // A fresh settings object is filled here, so the field loaded in onCreate is left
            // unchanged on this path.
            ModelLocationSettings modelLocationSettings = new ModelLocationSettings();
            modelLocationSettings.cityName = city.getName();
            modelLocationSettings.slug = city.getSlug();
            modelLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_FROM_LIST;
            if (city.getGps() != null) {
                modelLocationSettings.latLon = new LocationPointModel(city.getGps().getLat(), city.getGps().getLon());
            } else {
                // Cities without GPS data get the app-wide default coordinates, so latLon is never
                // left null.
                modelLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
            }
            SettingsLocation.getInstance(App.getAppContext()).saveLocationSettings(modelLocationSettings);

            goToNextActivity();
        };

        CityAdapter adapter = new CityAdapter(this, listener);
        locationsList.setAdapter(adapter);

        // Caches the popular-locations response for the lifetime of this dialog, so clearing the
        // search field after the first load refills the list without a new request.
        Capture<Response> popularsModel = new Capture<>();
        Runnable fetchPopulars = () -> {
            if (popularsModel.get() != null) {
                popularsTitle.setVisibility(View.VISIBLE);
                Response popularResponse = popularsModel.get();
                adapter.update(popularResponse, null);
            } else {
                CitiesRequestManager.getInstance().getPopularLocations(this, new SimpleNetCallback<Response>() {
                    @Override
                    public void onSuccess(Response response, int page) {
                        popularsModel.set(response);
                        // The popular list is applied only if the field is still empty when the
                        // response arrives, so it cannot replace search results the user typed for
                        // meanwhile.
                        if (locSearch.getText().toString().trim().length() == 0) {
                            popularsTitle.setVisibility(View.VISIBLE);
                            adapter.update(response, null);
                        }
                    }
                });
            }
        };

        // Runs once straight away so the list shows popular locations before anything is typed.
        fetchPopulars.run();

        locSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String query = charSequence.toString();
                // A blank or whitespace-only query switches back to the popular list instead of
                // sending a search.
                if (query.trim().length() == 0) {
                    fetchPopulars.run();
                } else {
                    // A request is sent on every text change, always for page 0.
                    CitiesRequestManager.getInstance().getCitySearchResults(OnBoardingActivityDialog.this, query, 0, new SimpleNetCallback<Response>() {
                        @Override
                        public void onSuccess(Response response, int page) {
                            // Responses to older keystrokes are dropped: after typing "ab" then
                            // "abc", a late reply for "ab" no longer matches the field and is
                            // ignored.
                            if (query.equals(locSearch.getText().toString())) {
                                popularsTitle.setVisibility(View.GONE);
                                adapter.update(response, null);
                            }
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        skip.setText(translation.getMap().onBoardingCancelButton());

        // In this dialog the cancel button goes back to the first chooser instead of skipping
        // onboarding.
        skip.setOnClickListener(view -> {
            dialog.dismiss();
            showLocationChooserStep();
        });

        dialogLayout.findViewById(R.id.action_mic).setOnClickListener(view -> {
            AppUtils.displaySpeechRecognizer(this, SPEACH_RECOGNIZEER_CODE);
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Stored before show so a speech result arriving while the dialog is open can reach its
        // search field.
        manualCityChooserDialog = dialog;
        manualCityChooserDialog.setOnDismissListener(dialogInterface -> manualCityChooserDialog = null);
        dialog.show();
    }

    private void locationEnableFlow() {
        // When permission is missing, a prompt is started and the flow resumes in
        // onRequestPermissionsResult instead.
        if (checkLocationPermission()) {
            maybeShowAutoGPSEnableDialog();
        }
    }

    private boolean hasLocationPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean result1 = result == PackageManager.PERMISSION_GRANTED;
        return result1;
    }

    /**
     * Returns true only when permission is already granted; false means a permission prompt was
     * just started and its answer arrives asynchronously.
     */
    public boolean checkLocationPermission() {
        if (!hasLocationPermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            return true;
        }
        return false;
    }

    private void maybeShowAutoGPSEnableDialog() {
        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy makes the settings check require the GPS-level location mode, not just
        // network location.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());

        // The check runs asynchronously; getResult(ApiException.class) rethrows a failed check as
        // ApiException so its status code can be inspected.
        task.addOnCompleteListener(task1 -> {
            try {
                LocationSettingsResponse response = task1.getResult(ApiException.class);
                // The current settings already satisfy the request, so the location can be read
                // directly.
                obtainLocationAndProceed();
            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    // The user can fix the settings from a system dialog; its outcome comes back
                    // to onActivityResult under AUTO_LOCATION_DIALOG_CODE.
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
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied and can't be fixed through the dialog,
                        // so the system location settings screen is opened instead.
                        openLocationManualEnableActivity();
                        break;
                }
            }
        });
    }

    /**
     * getCurrentLocation only registers asynchronous callbacks, so the next screen is opened
     * without waiting for a location; any location found is saved later through setLocation.
     */
    private void obtainLocationAndProceed() {
        getCurrentLocation();
        goToNextActivity();
    }

    /**
     * Takes the same path as success: a last known fused location may still exist even with GPS
     * off, and the GPS fallback in getCurrentLocation is skipped while the provider is disabled.
     */
    private void onGpsCantBeEnabled() {
        obtainLocationAndProceed();
    }

    private void openLocationManualEnableActivity() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, LOCATION_SCREEN_CODE);
    }

    /**
     * Reads the last fused location; when that is null, one GPS update is requested, but only if
     * permission is held and the provider is on.
     */
    private void getCurrentLocation() {
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            setLocation(location);
                        } else if (hasLocationPermission() && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            // A null looper means the update is delivered on the calling thread's
                            // looper, here the main thread, to
                            // MyLocationListener.onLocationChanged.
                            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, null);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("MapDemoActivity", "Error trying to get last GPS location");
                        e.printStackTrace();
                    }
                });

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    /**
     * Turns a fix into settings: AppUtils reverse-geocodes the coordinates to a country code and a
     * city name.
     */
    private void setLocation(Location loc) {
        String countryCode = AppUtils.getCountryCode(this, loc.getLatitude(), loc.getLongitude());
        String cityName = AppUtils.getCityName(this, loc.getLatitude(), loc.getLongitude());
        // The literal comes first, so a null country code from a failed lookup also takes this
        // branch.
        if (!"AR".equals(countryCode)) { // Disable location service when country is not Argentina
            modelLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF;
            modelLocationSettings.cityName = Api.appProps.getCity();
            modelLocationSettings.slug = Api.appProps.getSlug();
            // Outside that country the detected fix is discarded and the app's default city, slug
            // and coordinates are stored with the automatic-off select type.
            modelLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());

            setChangesAndFinish();
        } else {
            modelLocationSettings.cityName = cityName;
            // Automatically detected locations carry no slug, only the geocoded city name and the
            // raw coordinates.
            modelLocationSettings.slug = "";
            modelLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH;
            modelLocationSettings.latLon = new LocationPointModel(loc.getLatitude(), loc.getLongitude());

            setChangesAndFinish();
        }
    }

    private void setChangesAndFinish() {
        // The presenter receives the updated settings, with the select type and coordinates
        // decided by setLocation.
        presenter.setupLocationDataForFirstLaunched(modelLocationSettings);
    }

    private void goToNextActivity() {
        // finish removes this activity from the back stack, so pressing back on the next screen
        // does not reopen onboarding.
        startActivity(new Intent(this, OnboardingFlayersActivity.class));
        finish();
    }

    /**
     * Only onLocationChanged does anything; the provider and status callbacks are required by the
     * interface and left empty.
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
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }


}
