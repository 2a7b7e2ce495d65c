/*
 * Lets the user choose the location the app works with: automatic detection on the device, a city
 * from a popular-cities list, a city from a search screen, and a search radius from a distance
 * screen. One ModelLocationSettings object is the shared working state that every handler edits.
 * setLocationSettingsData draws it onto the switch, icon and labels, and checkLocationData
 * compares it with the values SettingsLocation holds to show or hide the save button. Detection
 * runs from the switch: a permission request, a GPS check, a location-settings check, then the
 * last known location or one GPS update, which ends in setLocation and its reverse geocoding.
 * Saving hands the object to the presenter.
 */
package nl.brabetor.app.activityV2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.adapter.CityAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DialogsEnum;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.presenter.LocationPresenter;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Acts as the view that LocationPresenter drives (progress, popular cities) and as the receiver of
 * city taps from CityAdapter.
 */
public class LocationActivity extends BaseActivity implements CityAdapter.EventListener, LocationPresenter.ContractView {

    private RecyclerView                           recyclerViewPopular;
    private LinearLayoutManager                    layoutManagerPopular;
    private RelativeLayout                         layoutRadius;
    private RelativeLayout                         layoutCity;
    private ImageView                              TabClose;
    private ImageView                              imageLocation;
    /**
     * Gets the server's city list through setPopularCities and the current settings again after
     * each change of selection.
     */
    CityAdapter                                    adapterPopular;
    private LocationManager                        manager;
    private LocationCallback                       locationCallback;
    private TextView                               locate;
    private TextView                               afstand;
    private TextView                               searchLocation;
    private TextView                               title;
    private TextView                               textRadius;
    private TextView                               textCityName;
    private TextView                               populair;
    /**
     * Kept in a field so that repeated detections outside the expected country open at most one
     * visible dialog at a time.
     */
    private AlertDialog                            wrongLocationAlertDialog;
    private FusedLocationProviderClient            mFusedLocationClient;
    SwitchCompat                                   switchLocationDetect;
    private View                                   layoutProgress;
    private TextView                               tabSave;
    /**
     * True while the edited settings differ from the stored ones. It decides whether the close
     * button asks about unsaved changes, and it sets the save button's visibility.
     */
    private boolean                                check             = false;
    Context mContext;
    LocationPresenter          presenter;
    /**
     * Working copy of the location choice, edited by every handler on this screen; it reaches the
     * presenter only in setChangesAndFinish.
     */
    ModelLocationSettings      mLocationSettings;
    /**
     * Set to true by finishActivity; being static, the value stays after this instance is gone.
     */
    public static boolean      confirm;
    /**
     * Location-settings check started once in onCreate. getGoogleLocation adds listeners to this
     * same task, so after it completes each new listener gets the stored result instead of a fresh
     * check.
     */
    private static Task<LocationSettingsResponse> task;
    /**
     * Starts false, so checkLocationPermission never shows a request until the first switch change
     * has finished. The switch handler also holds it false while it runs, because showMassage has
     * already asked with request code 10.
     */
    private boolean showPermission;
    /**
     * Request code for the permission ask in checkLocationPermission, kept apart from code 10,
     * which showMassage uses, so that onRequestPermissionsResult can tell the two apart.
     */
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Target of the single GPS update requested when the fused client has no last known location.
     */
    private LocationListener listener;
    /**
     * May be null; getTextByKey then falls back to the raw key, and dialogs that need translated
     * text are skipped.
     */
    private TranslationResponseModel translate;

    /**
     * Order matters here. The settings task and location clients must exist before any switch
     * handler can run. mLocationSettings must be set before setupActivity and
     * setLocationSettingsData read it. setLocationSettingsData needs the views found in
     * setupActivity. viewIsReady comes last, so presenter callbacks such as setPopularCities find
     * the adapter already created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);

        if (ViewUtil.isPortraitOnly(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;

        translate = App.getInstance().getTranslationModel();

        layoutProgress = findViewById(R.id.layout_progress);

        presenter = new LocationPresenter(this);
        presenter.attachView(this);

        listener = new MyLocationListener();

        // This request only feeds the settings check built below; no location updates are
        // requested with it. The interval values are in milliseconds and the displacement is in
        // metres, and high accuracy makes the check ask for GPS-level settings.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10);
        locationRequest.setSmallestDisplacement(10);
        locationRequest.setFastestInterval(10);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Starts the check at once. Its result is read later, only when getGoogleLocation attaches
        // a listener.
        task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        initFusedLocationClient();

        // Settings passed in by the caller win; without that extra, the presenter's stored
        // settings are used.
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings) != null)
                mLocationSettings =
                        (ModelLocationSettings) getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
            else
                mLocationSettings = presenter.getLocationSettings();
        } else
            mLocationSettings = presenter.getLocationSettings();

        // Labels first, then the buttons, list and switch, then the first drawing of the current
        // settings.
        initViews();
        setupActivity();
        setLocationSettingsData();

        presenter.viewIsReady();

        // Records a page view under the name "cities".
        Api.pageView("cities");
    }

    /**
     * The fused client created here uses the application context, but setupActivity later replaces
     * it with one bound to this activity. The LocationManager is used for GPS-enabled checks and
     * for the single GPS update.
     */
    private void initFusedLocationClient() {

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(App.getAppContext());
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * When a "no_network" flag was stored earlier, the flag is removed before recreate, so the
     * rebuilt activity does not see it and recreate again on the next connection callback.
     */
    @Override
    protected void connectedToNetwork() {

        if (mContext != null) {

            String state = SharedPreferencesHelper.getString(mContext, "network_state");

            if (state != null && state.equals("no_network")) {

                SharedPreferencesHelper.removeData(mContext, "network_state");
                recreate();
            }
        }
    }

    /**
     * Wires the close and save buttons, the rows that open the radius and city-search screens, the
     * popular-cities list and the detect switch.
     */
    private void setupActivity() {

        title = findViewById(R.id.title);
        TabClose = findViewById(R.id.imageClose);
        tabSave = findViewById(R.id.textViewSave);

        title.setText(getTextByKey(LocationEnum.LOCATIE.getValue(), translate));
        tabSave.setText(getTextByKey(LocationEnum.BEWAAR.getValue(), translate));

        TabClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog appears only when there are unsaved changes. Its positive button
                // carries the delete text and discards the changes. Its negative button carries
                // the save text and saves them.
                if (check) {

                    // Not cancelable, so back presses cannot dismiss it without a choice being
                    // made.
                    final Dialog dialog = new Dialog(LocationActivity.this);

                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_location);

                    TextView title = dialog.findViewById(R.id.title);
                    final Button positiveButton = dialog.findViewById(R.id.buttonPositive);
                    final Button negativeButton = dialog.findViewById(R.id.buttonNegative);

                    title.setText(getTextByKey(DialogsEnum.JE_WIJZIGINGEN.getValue(), translate));
                    negativeButton.setText(getTextByKey(DialogsEnum.OPSLAAN.getValue(), translate));
                    positiveButton.setText(getTextByKey(DialogsEnum.VERWIJDEREN.getValue(), translate));

                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            // Leaves with RESULT_OK without passing the working copy to the
                            // presenter, so the edits are dropped.
                            finishActivity();
                        }
                    });

                    negativeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            dialog.cancel();
                            // Saving is delegated to the presenter; this handler does not call
                            // finish itself.
                            setChangesAndFinish();
                        }
                    });

                    dialog.show();

                } else {

                    finishActivity();
                }
            }
        });

        tabSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setChangesAndFinish();
            }
        });

        imageLocation          = findViewById(R.id.imageViewLocationDetect);
        textRadius             = findViewById(R.id.textRadius);
        layoutRadius           = findViewById(R.id.relativeLayoutMyLocation);
        layoutCity             = findViewById(R.id.relativeLayoutMyLocationWrapper);
        textCityName           = findViewById(R.id.textCityName);
        switchLocationDetect   = findViewById(R.id.switchLocationDetect);

        // Request code 1000 marks a returning radius choice in onActivityResult.
        layoutRadius.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LocationActivity.this, LocationDistanceActivity.class);
                intent.putExtra(ModelLocationSettings.TagModelLocationSettings, mLocationSettings);
                startActivityForResult(intent, 1000);
            }
        });

        // Request code 1001 marks a returning city-search choice in onActivityResult.
        layoutCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationActivity.this, SearchCitiesActivity.class);
                intent.putExtra(ModelLocationSettings.TagModelLocationSettings, mLocationSettings);
                startActivityForResult(intent, 1001);
            }
        });

        recyclerViewPopular    = findViewById(R.id.recyclerViewPopular);
        layoutManagerPopular   = new LinearLayoutManager(this);
        adapterPopular         = new CityAdapter(this, this);

        recyclerViewPopular.setLayoutManager(layoutManagerPopular);
        recyclerViewPopular.setAdapter(adapterPopular);
        // The list does not scroll on its own and moves with its scrolling parent instead.
        recyclerViewPopular.setNestedScrollingEnabled(false);

        // A programmatic setChecked also fires this listener when the value actually changes. So
        // calls in setLocationSettingsData, statusCheck and setLocation can run this handler
        // nested inside themselves.
        switchLocationDetect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Asks for location permission with code 10 if it is not granted. With
                // showPermission false, checkLocationPermission below returns the state without a
                // second request.
                showMassage();
                showPermission = false;

                // Switched on: statusCheck either prompts to enable GPS and turns the switch back
                // off, or starts detection. The model is then redrawn and compared again.
                if (isChecked) {

                    statusCheck();
                    getCurrentLocation();
                    setLocationSettingsData();
                    checkLocationData(mLocationSettings);

                } else {

                    // Switched off while a map or list city is chosen: that city stays, and only
                    // the track and the save state are refreshed.
                    if (SettingsLocation.SELECTED_TYPE_FROM_MAP.equals(mLocationSettings.selectType)
                            || SettingsLocation.SELECTED_TYPE_FROM_LIST.equals(mLocationSettings.selectType)) {

                        switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
                        adapterPopular.update(mLocationSettings);
                        setLocationSettingsData();
                        checkLocationData(mLocationSettings);

                    } else {

                        switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
                        switchLocationDetect.setChecked(false);
                        mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF;
                        adapterPopular.update(mLocationSettings);
                        setLocationSettingsData();
                        checkLocationData(mLocationSettings);
                    }
                }

                // From here on, checkLocationPermission may request permission again.
                showPermission = true;
            }
        });

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    /**
     * Fills the static labels. With translations missing, each label shows its enum key text
     * instead.
     */
    private void initViews() {

        locate          = findViewById(R.id.textViewLocate);
        afstand         = findViewById(R.id.textViewAfstand);
        searchLocation  = findViewById(R.id.textViewSearchLocation1);
        populair        = findViewById(R.id.textPopular);

        locate.setText(getTextByKey(LocationEnum.LOCATIE.getValue(), translate));
        afstand.setText(getTextByKey(LocationEnum.AFSTAND_TOT.getValue(), translate));
        searchLocation.setText(getTextByKey(LocationEnum.DETECTEREN.getValue(), translate));
        populair.setText(getTextByKey(LocationEnum.POPULAIR_STEDEN.getValue(), translate));
    }

    /**
     * Only a RESULT_OK result carrying a settings extra replaces the working copy; a cancelled
     * return or a missing extra leaves it untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) return;

        ModelLocationSettings modelLocationSettings =
                (ModelLocationSettings) data.getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);

        if (modelLocationSettings == null) return;

        mLocationSettings = modelLocationSettings;
        Log.d("mLocationSettings", "request " + requestCode + "   result " + resultCode);

        // The radius screen changes only the range, so the save state and the labels are
        // refreshed.
        if (requestCode == 1000) {

            Log.d("mLocationSettings", "1000" + mLocationSettings.toString());
            checkLocationData(mLocationSettings);
            setLocationSettingsData();
        }

        // A searched city also refreshes the popular list, so it reflects the new selection.
        if (requestCode == 1001) {

            adapterPopular.update(mLocationSettings);
            Log.d("mLocationSettings", "1001 " + mLocationSettings.toString());
            checkLocationData(mLocationSettings);
            setLocationSettingsData();
        }
    }

    /**
     * Map, list, default and automatic-off all draw the same way: plain icon, white track, switch
     * off. Automatic shows the detect icon and turns the switch on, leaving the track as it is. An
     * unknown type leaves both unchanged. A different switch value here triggers the switch
     * handler.
     */
    public void setLocationSettingsData() {

        String selectType = mLocationSettings.selectType;

        if (SettingsLocation.SELECTED_TYPE_DEFAULT.equals(selectType)) {

            imageLocation.setImageDrawable(getResources().getDrawable(R.drawable.icn_small_location));
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
            switchLocationDetect.setChecked(false);
        }

        if (SettingsLocation.SELECTED_TYPE_FROM_LIST.equals(selectType)) {

            imageLocation.setImageDrawable(getResources().getDrawable(R.drawable.icn_small_location));
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
            switchLocationDetect.setChecked(false);
        }

        if (SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF.equals(selectType)) {

            imageLocation.setImageDrawable(getResources().getDrawable(R.drawable.icn_small_location));
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
            switchLocationDetect.setChecked(false);
        }

        if (SettingsLocation.SELECTED_TYPE_FROM_MAP.equals(selectType)) {

            imageLocation.setImageDrawable(getResources().getDrawable(R.drawable.icn_small_location));
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
            switchLocationDetect.setChecked(false);
        }

        if (SettingsLocation.SELECTED_TYPE_AUTOMATISH.equals(selectType)) {

            imageLocation.setImageDrawable(getResources().getDrawable(R.drawable.icn_small_location_detect_primary));
            switchLocationDetect.setChecked(true);
        }

        // The range number is followed directly by the translated km label with no separator. For
        // example, a range of 25 and a label "km" give "25km".
        String rangeText = mLocationSettings.range + getTextByKey(LocationEnum.KM.getValue(), translate);

        textRadius.setText(rangeText);
        textCityName.setText(mLocationSettings.cityName);
    }

    /**
     * Always reports RESULT_OK with an empty intent, whether or not anything was saved.
     */
    @Override
    public void finishActivity() {

        setResult(Activity.RESULT_OK, new Intent());
        confirm = true;
        finish();
    }

    /**
     * Does nothing without fine-location permission. Otherwise it asks the fused client for its
     * last known location, which goes to setLocation. If there is none and GPS is on, it requests
     * one GPS fix and runs the settings check. The success listener is tied to this activity; the
     * failure listener only logs.
     */
    private void getCurrentLocation() {

        if (checkLocationPermission()) {

            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {

                        @Override
                        public void onSuccess(Location location) {

                            // Results that arrive after the activity starts finishing are dropped,
                            // so no views of a closing screen are touched.
                            if (!isDestroyed() && !isFinishing()) {

                                if (location != null) {

                                    setLocation(location);

                                } else if (checkLocationPermission()
                                        && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                                    setLocationSettingsData();

                                    // A null Looper delivers the single update on the calling
                                    // thread's looper, which is the main thread for this listener.
                                    manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, null);
                                    getGoogleLocation();
                                }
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
        }
    }

    /**
     * GPS off: shows the enable-GPS prompt and forces the switch off. GPS on: runs the settings
     * check, shows the switch as on with the coloured track, and fetches a location.
     */
    public void statusCheck() {

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            buildAlertMessageNoGps();
            switchLocationDetect.setChecked(false);
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));

        } else {

            getGoogleLocation();
            switchLocationDetect.setChecked(true);
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track));
            getCurrentLocation();
        }
    }

    /**
     * Reads the result of the shared settings task. On RESOLUTION_REQUIRED it opens the system
     * dialog for changing location settings under request code 101. Success and every other status
     * code lead to no action.
     */
    private void getGoogleLocation(){

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {

            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                try {

                    LocationSettingsResponse response = task.getResult(ApiException.class);

                } catch (ApiException exception) {

                    switch (exception.getStatusCode()) {

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {

                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(LocationActivity.this, 101);

                            } catch (IntentSender.SendIntentException e)    {

                            } catch (ClassCastException e) {// Ignore, should be an impossible error.
                            }

                    }
                }
            }
        });
    }

    /**
     * "Yes" opens the system location-source settings. "No" only sets the model to automatic-off;
     * the screen changes on the next redraw.
     */
    private void buildAlertMessageNoGps() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {

                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {

                        mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF;
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reverse-geocodes the point into a country code and a city name. It then fills the model with
     * either the detected city or the app's default city, saves the chosen coordinates to
     * preferences and redraws the screen. A null country code, from a geocoder error or no
     * address, takes the fallback branch.
     */
    private void setLocation(Location location) {

        String  countryIsoCode = getCountryCode(location.getLatitude(), location.getLongitude());
        String  cityName = getCityName(location.getLatitude(), location.getLongitude());
        double  latitude = 0;
        double  longitude = 0;

        // Detected locations outside "AR" fall back to the app's default city
        if (!"AR".equals(countryIsoCode)) {

            mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF;
            mLocationSettings.cityName = Api.appProps.getCity();
            mLocationSettings.slug = Api.appProps.getSlug();
            latitude = Api.appProps.getDefaultLatitude();
            longitude = Api.appProps.getDefaultLongitude();
            mLocationSettings.latLon = new LocationPointModel(latitude, longitude);
            switchLocationDetect.setChecked(false);
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
            adapterPopular.update(mLocationSettings);
            // Needs translations for its text, and does not open while an earlier copy is still
            // showing.
            if ((wrongLocationAlertDialog == null || !wrongLocationAlertDialog.isShowing())
                    && translate != null) {
                wrongLocationAlertDialog = new AlertDialog.Builder(this)
                        .setMessage(translate.getMap().getAutomaticLocationNotDetected())
                        .setPositiveButton(translate.getMap().getREADY(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                wrongLocationAlertDialog.show();
            }
        } else {

            // A detected city gets an empty slug; only list cities and the default city carry one
            // here.
            mLocationSettings.cityName = cityName;
            mLocationSettings.slug = "";
            mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH;
            mLocationSettings.latLon = new LocationPointModel(location.getLatitude(), location.getLongitude());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track));
            adapterPopular.update(mLocationSettings);
        }

        // Both branches assign the pair, so the stored values are either the detected point or the
        // app's default coordinates.
        SharedPreferencesHelper.putDouble(context, "latitude", latitude);
        SharedPreferencesHelper.putDouble(context, "longitude", longitude);
        setLocationSettingsData();
    }

    /**
     * Looks up at most one address with an English locale. Returns its country code, or null when
     * no address is found or the lookup throws IOException.
     */
    public String getCountryCode(double latitude, double longitude) {

        String code = null;
        Geocoder geocoder = new Geocoder(mContext, Locale.ENGLISH);

        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                code = addresses.get(0).getCountryCode();
            }
        } catch (IOException ignored) {}

        return code;
    }

    /**
     * Same lookup as getCountryCode but with the app's locale, so the city name comes back
     * localized. It returns the locality, which can itself be null, or null on error or no result.
     */
    public String getCityName(double latitude, double longitude) {

        String code = null;
        Geocoder geocoder = new Geocoder(mContext, ModelDateRangeDto.locale());

        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                code = addresses.get(0).getLocality();
            }
        } catch (IOException ignored) {}

        return code;
    }

    /**
     * Returns whether fine location is granted. On a denial it starts a request with code 99 only
     * when showPermission is true; the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            if (showPermission) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }

            return false;
        } else {

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Code 10 comes from showMassage. Whatever the answer, it retries detection and redraws;
        // getCurrentLocation re-checks the permission, so a denial ends there.
        switch (requestCode) {

            case 10: {

                getCurrentLocation();
                setLocationSettingsData();
                checkLocationData(mLocationSettings);
                break;
            }

            // Code 99 comes from checkLocationPermission. A grant fetches the location, and a
            // denial may offer the app settings page.
            case MY_PERMISSIONS_REQUEST_LOCATION: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        getCurrentLocation();
                    }
                } else {

                    // A denial with no rationale to show means the user chose not to be asked
                    // again, so the user is sent to the app's system settings page instead. This
                    // dialog is only shown when translations are loaded.
                    if (Build.VERSION.SDK_INT >= 23 && translate != null &&
                            !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                        new AlertDialog.Builder(this)
                                .setTitle(translate.getMap().getSetYourLocationTitle())
                                .setMessage(translate.getMap().getSetYourLocationMessage())
                                .setPositiveButton(translate.getMap().getACCEPT(), (DialogInterface.OnClickListener) (dialog, which) -> {
                                    // A "package:" URI with this app's package name opens the
                                    // system details page for this app, where the permission can
                                    // be turned on.
                                    final Intent i = new Intent();
                                    i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(i);
                                })
                                .setNegativeButton(translate.getMap().getCANCEL(), null)
                                .show();
                    }
                }

                break;
            }
        }
    }

    /**
     * Only acts when fine location is not granted. Both branches make the same request for fine
     * and coarse location with code 10, so the rationale check does not change the outcome.
     */
    private void showMassage() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},10);

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
            }
        }
    }

    /**
     * Turning the switch off first can fire the switch handler. From automatic detection, that
     * handler sets the type to automatic-off, and the assignment below then overrides it with the
     * list type. A city without GPS data gets the app's default coordinates.
     */
    @Override
    public void onCityItemClick(ItemsItem item) {

        switchLocationDetect.setChecked(false);
        mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_FROM_LIST;
        mLocationSettings.cityName = item.getName();
        mLocationSettings.slug = item.getSlug();

        if (item.getGps() != null) {

            mLocationSettings.latLon = new LocationPointModel(item.getGps().getLat(), item.getGps().getLon());

        } else {

            mLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
        }

        setLocationSettingsData();
        checkLocationData(mLocationSettings);
        adapterPopular.update(mLocationSettings);
    }

    /**
     * The presenter is released before the activity's own teardown.
     */
    @Override
    public void onDestroy() {

        presenter.destroy();
        super.onDestroy();
    }

    /**
     * Compares city name, slug, range and type with the stored SettingsLocation values; any
     * difference shows the save button. Range is compared as text, so a stored 25 and an edited 25
     * count as equal. A null city name or slug in the model counts as a difference.
     */
    private void checkLocationData(ModelLocationSettings mLocationSettings) {

        String currentCityName = SettingsLocation.getInstance(this).getCityName();
        String currentSlug     = SettingsLocation.getInstance(this).getSlug();
        String currentType     = SettingsLocation.getInstance(this).getSelectType();
        String currentRange    = String.valueOf(SettingsLocation.getInstance(this).getRange());

        if (!currentCityName.equals(mLocationSettings.cityName) ||
                !currentSlug.equals(mLocationSettings.slug) ||
                !currentRange.equals(String.valueOf(mLocationSettings.range)) ||
                !currentType.equals(mLocationSettings.selectType)) {

            check = true;

        } else {

            check = false;
        }

        tabSave.setVisibility(check ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps each known enum key to its translation getter. It returns the key itself when
     * translations are missing, the key is unknown, or the getter returns null.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {

        String localizedText = null;

        if (translate != null) {

            if (LocationEnum.LOCATIE.getValue().equals(key)) {
                localizedText = translate.getMap().getLOCATIONNAVIGATIONTITLE();
            } else if (LocationEnum.MIJN_LOCATIE.getValue().equals(key)) {
                localizedText = translate.getMap().getSETTINGSMYLOCATION();
            } else if (LocationEnum.AFSTAND_TOT.getValue().equals(key)) {
                localizedText = translate.getMap().getLOCATIONRANGE();
            } else if (LocationEnum.DETECTEREN.getValue().equals(key)) {
                localizedText = translate.getMap().getLOCATIONAUTOMATICDETECTION();
            } else if (LocationEnum.POPULAIR_STEDEN.getValue().equals(key)) {
                localizedText = translate.getMap().getLOCATIONPOPULARCITIES();
            } else if (LocationEnum.BEWAAR.getValue().equals(key)) {
                localizedText = translate.getMap().getSAVE();
            } else if (LocationEnum.KM.getValue().equals(key)) {
                localizedText = translate.getMap().getLOCATIONKM();
            } else if (DialogsEnum.JE_WIJZIGINGEN.getValue().equals(key)) {
                localizedText = translate.getMap().getSAVECHANGESALERTTITLE();
            } else if (DialogsEnum.OPSLAAN.getValue().equals(key)) {
                localizedText = translate.getMap().getSAVECHANGESALERTSAVEBUTTON();
            } else if (DialogsEnum.VERWIJDEREN.getValue().equals(key)) {
                localizedText = translate.getMap().getDELETE();
            } else if (DialogsEnum.ALLOW.getValue().equals(key)) {
                localizedText = translate.getMap().getpOPUPPOSITIVE();
            } else if (DialogsEnum.DENY.getValue().equals(key)) {
                localizedText = translate.getMap().getpOPUPNEGATIVE();
            } else if (DialogsEnum.MASSAGE.getValue().equals(key)) {
                localizedText = translate.getMap().getpOPUPPERMISSIONMASSAGE();
            }

            if (localizedText != null) return localizedText;
        }

        return key;
    }

    /**
     * Hands the working copy to the presenter for saving; whether and when the screen closes is up
     * to the presenter.
     */
    private void setChangesAndFinish() {

        presenter.setupLocationData(mLocationSettings);
    }

    /**
     * Wrapped in runOnUiThread so the presenter can call it from any thread.
     */
    @Override
    public void showProgress() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                layoutProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProgress() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Passes the server's city list together with the current settings, and switches to the UI
     * thread before touching the adapter.
     */
    @Override
    public void setPopularCities(final nl.brabetor.app.dataModel.modelCityes.Response result) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                adapterPopular.update(result, mLocationSettings);
            }
        });
    }

    /**
     * Receives the single GPS update from getCurrentLocation. Only onLocationChanged acts, and it
     * feeds the same setLocation path as the fused client's last known location.
     */
    class MyLocationListener implements LocationListener {

        /**
         * Called when GPS coordinates changes
         */
        @Override
        public void onLocationChanged(Location location) {

            // A fix that arrives after the screen starts closing is ignored, so no views are
            // touched.
            if (!isDestroyed() && !isFinishing()) {

                setLocation(location);
            }
        }

        /**
         * Called when OFF GPS
         */
        @Override
        public void onProviderDisabled(String arg0) {

            //nothing
        }

        /**
         * Called when ON GPS
         */
        @Override
        public void onProviderEnabled(String arg0) {

            //nothing
        }

        /**
         * Called when OFF GPS and GPS loses satellite, but GPS turn on
         */
        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

            //nothing
        }
    }
}
