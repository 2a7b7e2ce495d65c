/*
 * Lets the user pick a search centre and a radius on a Google map and returns them as a
 * ModelLocationSettings result. onCreate reads the settings from the intent, or starts from a new
 * model, fills the labels and seek bar, and requests the map. onMapReady centres the camera, and
 * checkMap polls until the camera reports a position; viewIsReady then adds the circle, centre
 * marker and listeners. Camera moves write the new centre into the shared mLocationSettings and
 * start a background reverse-geocode that updates the city label. The select button returns the
 * model with RESULT_OK.
 */
package nl.brabetor.app.activityV2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.helper.MapUtils;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class LocationDistanceActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    TextView buttonUpdate;
    SeekBar seekBar;
    ImageView imageBack;

    MarkerOptions markerOptions;
    Marker centerMarker;
    Circle circle;
    TextView textViewDistance;
    TextView textViewCityName;
    private TextView title;

    /**
     * Holds the city name as it was passed in. onClickUpdate compares against it to tell whether
     * the user picked a different place; without an incoming model it stays "".
     */
    private String cityName = "";
    private TranslationResponseModel translate;
    /**
     * Shared state: the camera listener, seek bar and geocoding task all change it in place, and
     * onClickUpdate returns it as the result.
     */
    ModelLocationSettings mLocationSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_distance);
        translate = App.getInstance().getTranslationModel();

        // When the intent carries no settings extra, a new ModelLocationSettings is used and
        // cityName keeps its empty default.
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings) != null) {
                mLocationSettings = (ModelLocationSettings) getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
                if (mLocationSettings != null)
                    cityName = mLocationSettings.cityName;
            } else
                mLocationSettings = new ModelLocationSettings();
        } else
            mLocationSettings = new ModelLocationSettings();


        buttonUpdate = (TextView) findViewById(R.id.buttonUpdate);
        buttonUpdate.setText(getTextByKey(LocationEnum.SELECTEER.getValue(), translate));
        imageBack = (ImageView) findViewById(R.id.imageBack);
        textViewCityName = (TextView) findViewById(R.id.textViewCityName);
        title = findViewById(R.id.textView);
        title.setText(getTextByKey(LocationEnum.AFSTAND_TOT.getValue(), translate));

        imageBack.setOnClickListener(view -> {
            finish();
        });

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        textViewDistance = (TextView) findViewById(R.id.textViewDistance);

        // Shows the stored range as whole kilometres, e.g. range 5 becomes "5 km".
        String ss = mLocationSettings.range + " km";
        textViewDistance.setText(ss);
        textViewCityName.setText(mLocationSettings.cityName);

        // Progress p stands for p + 1 km (see onProgressChanged).
        seekBar.setProgress(mLocationSettings.range - 1);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // If the map fragment is not found, onMapReady never runs, so no circle, seek bar listener
        // or select button listener is ever set up.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        markerOptions = new MarkerOptions();
        // The camera starts on the stored coordinates at zoom 11. The circle and marker are added
        // only after checkMap sees a usable position.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocationSettings.latLon.lat, mLocationSettings.latLon.lon), 11f));

        checkMap();
    }

    // Polls every second until the map camera has a real position
    private void checkMap() {
        // Readiness is judged only by a non-zero target latitude. While it reads 0, the check
        // posts itself again one second later on a new Handler.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMap.getCameraPosition().target.latitude != 0) {
                    runOnUiThread(() -> viewIsReady());
                } else
                    checkMap();

            }
        }, 1000);
    }

    /**
     * Draws the marker icon. The ovalcenter background is drawn at its intrinsic size, and the
     * given vector is drawn on top, shifted 40 px right and 20 px down. The bitmap is only as
     * large as the background, so any part of the vector past its edges is cut off. The context
     * argument supplies both drawables.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorDrawableResourceId) {
        Drawable background = ContextCompat.getDrawable(context, R.drawable.ovalcenter);
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId);
        vectorDrawable.setBounds(40, 20, vectorDrawable.getIntrinsicWidth() + 40, vectorDrawable.getIntrinsicHeight() + 20);
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth() + 0, background.getIntrinsicHeight() + 0, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.draw(canvas);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void viewIsReady() {
        // Converts kilometres to metres, e.g. range 5 gives 5000 m for the circle radius.
        double radiusInMeters = mLocationSettings.range * 1000;

        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(mLocationSettings.latLon.lat, mLocationSettings.latLon.lon))
                .radius(radiusInMeters)
                .strokeColor(getResources().getColor(R.color.mapCircleRadiusRed))
                .fillColor(getResources().getColor(R.color.mapCircleRadiusBlue))
                .strokeWidth(5);

        circle = mMap.addCircle(circleOptions);
        // The camera fits the bounds MapUtils derives from the circle over 1000 ms. The same call
        // is repeated after every radius change.
        mMap.animateCamera(MapUtils.getCameraBounds(circle), 1000, null);

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // A tap pans the camera to the tapped point and keeps the zoom. The resulting
                // camera moves fire the move listener, which drags the circle and marker along.
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(point);
                builder.zoom(mMap.getCameraPosition().zoom);
                CameraUpdate location = CameraUpdateFactory.newCameraPosition(
                        builder.build());
                mMap.animateCamera(location);
            }
        });
        // The marker starts at the current camera target with the composed icon; the move listener
        // below keeps it there.
        centerMarker = mMap.addMarker(markerOptions.position(mMap.getCameraPosition().target).icon(bitmapDescriptorFromVector(LocationDistanceActivity.this, R.drawable.baseline_navigate_next_orange)));
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Circle and marker stay pinned to the camera centre. The same centre is written
                // into the model, so the result always holds the last position the camera reached.
                circle.setCenter(mMap.getCameraPosition().target);
                centerMarker.setPosition(mMap.getCameraPosition().target);
                mLocationSettings.latLon.lat = mMap.getCameraPosition().target.latitude;
                mLocationSettings.latLon.lon = mMap.getCameraPosition().target.longitude;

                // Each camera-move callback starts a new geocoding task, so one drag can start
                // many lookups; each one sets the label when it finishes.
                new MyTask().execute();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Example: progress 4 becomes range 5, and the circle radius becomes 5000 m. This
                // listener is attached after onCreate's setProgress, so that initial call does not
                // run it.
                progress += 1;
                String s = progress + " km";
                textViewDistance.setText(s);

                mLocationSettings.range = progress;

                circle.setRadius(mLocationSettings.range * 1000);
                // The camera refits to the new circle on every progress step, not only when the
                // drag ends.
                mMap.animateCamera(MapUtils.getCameraBounds(circle), 1000, null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mMap.animateCamera(MapUtils.getCameraBounds(circle), 1000, null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mMap.animateCamera(MapUtils.getCameraBounds(circle), 1000, null);
            }
        });

        buttonUpdate.setOnClickListener(view -> {
            onClickUpdate();
        });
    }

    /**
     * selectType is switched to map-picked only when the current city name differs from the one
     * passed in; otherwise it is left as it came. With no incoming model, cityName is "", so any
     * non-null name differs. The whole model is then returned with RESULT_OK.
     */
    private void onClickUpdate() {
        Intent mIntent = new Intent();
        if(mLocationSettings != null) {
            if(mLocationSettings.cityName != null) {
                if(!mLocationSettings.cityName.equals(cityName)) {
                    mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_FROM_MAP;
                }
            }
        }
        mIntent.putExtra(ModelLocationSettings.TagModelLocationSettings, mLocationSettings);
        setResult(RESULT_OK, mIntent);
        finish();
    }
    /**
     * Runs on the AsyncTask's background thread because Geocoder.getFromLocation can block; it
     * asks for one address in English. If there is no address, or the country code is not "AR",
     * city, slug, select type and coordinates are all reset to the defaults in Api.appProps. These
     * new coordinates do not move the camera, circle or marker.
     */
    private void changeCityName() throws IOException {
        List<Address> addresses = new Geocoder(this, Locale.ENGLISH).getFromLocation(mLocationSettings.latLon.lat, mLocationSettings.latLon.lon, 1);
        if (addresses.size() > 0) {
            if (!"AR".equals(addresses.get(0).getCountryCode())){
                mLocationSettings.cityName = Api.appProps.getCity();
                mLocationSettings.slug = Api.appProps.getSlug();
                mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_DEFAULT;
                mLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
            }else{
                // Picks the locality, else the sub-locality, else keeps the previous name. For
                // example, locality "" and sub-locality "X" give "X"; both empty keep the current
                // cityName.
                mLocationSettings.cityName = TextUtils.isEmpty(addresses.get(0).getLocality()) ? !TextUtils.isEmpty(addresses.get(0).getSubLocality()) ? addresses.get(0).getSubLocality() : mLocationSettings.cityName : addresses.get(0).getLocality();
            }
        } else {
            mLocationSettings.cityName = Api.appProps.getCity();
            mLocationSettings.slug = Api.appProps.getSlug();
            mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_DEFAULT;
            mLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
        }
    }

    /**
     * Only SELECTEER and AFSTAND_TOT are recognised. Any other key, a null model or a null
     * translated value returns the key unchanged.
     */
    private String getTextByKey(String key, TranslationResponseModel data) {
        String result = null;
        if(data == null) {
            return key;
        }
        if(LocationEnum.SELECTEER.getValue().equals(key)) {
            result = data.getMap().getSELECT();
        }
        if(LocationEnum.AFSTAND_TOT.getValue().equals(key)) {
            result = data.getMap().getLOCATIONRANGE();
        }
        return result == null ? key : result;
    }

    /**
     * Keeps the Geocoder call off the main thread. onPostExecute then updates the label on the
     * main thread.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg) {

            try {
                changeCityName();
            } catch (IOException e) {
                // On IOException the model keeps its previous values, and the label still
                // refreshes with the current name.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            // The name shown may be the default city if changeCityName reset the model.
            textViewCityName.setText(mLocationSettings.cityName);


        }

    }


}
