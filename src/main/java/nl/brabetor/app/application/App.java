/*
 * Sets up the process at start: shared singletons, the Realm configuration, the notification
 * channel and a persistent install UUID, and it keeps static handles so other code can reach the
 * application and its context. It also builds the Retrofit ApiService, whose OkHttp client adds a
 * bearer token to every request. As the LifeCycleDelegate, it starts a ten-minute timer when the
 * app goes to the background. If that timer has fired when an activity comes back to the
 * foreground, it opens LaunchActivity for a result. The static getters return null until onCreate
 * has run.
 */
package nl.brabetor.app.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.danlew.android.joda.JodaTimeAndroid;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmUpgradeMigration;
import nl.brabetor.app.activityUnregistered.LaunchActivity;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.helper.RateDialog;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.ApiService;
import nl.brabetor.app.webservice.translationService.TranslationInstanceCreator;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application implements LifeCycleDelegate {
    /**
     * Request code that onForeground passes when it starts LaunchActivity after the background
     * timeout.
     */
    public static final int DATA_UPDATE_CODE = 2020;
    /**
     * Identifier of the only channel that createNotificationChannels registers.
     */
    public static final String CHANNEL_1_ID = "channel1";

    /**
     * Cached translations, loaded lazily by getTranslationModel, or replaced through
     * setTranslationModel.
     */
    private TranslationResponseModel translation;

    public void setTranslationModel(TranslationResponseModel translation) {
        this.translation = translation;
    }

    public TranslationResponseModel getTranslationModel() {
        // Realm is read only while the cache is null, so a null result causes another read on the
        // next call.
        if (translation == null) translation = RealmDataService.getInstance().getTranslationData();
        return translation;
    }

    /**
     * Both static handles are set in onCreate, and until then getInstance, getAppContext and the
     * no-argument isOnline cannot use them.
     */
    private static App app;
    private static Context sContext;
    private String appUUid;
    private Timer timer;
    /**
     * Set to true on the Timer's thread once the background delay has passed, and read and cleared
     * in onForeground.
     */
    boolean time = false;
    private TimerTask timerTask;

    //region Initial
    @Override
    public void onCreate() {
        super.onCreate();

        app = this;
        sContext = getApplicationContext();

        RateDialog.onCreate(this, null);

        // Realm.init must come before RealmDataService.getInstance and before the Realm
        // configuration is built.
        Realm.init(this);
        JodaTimeAndroid.init(this);
        RealmDataService.getInstance();
        Settings.getInstance(getApplicationContext());
        SettingsLocation.getInstance(getApplicationContext());
        User.getInstance(getApplicationContext());
        BrabetorAnalytics.getInstance().setContext(this).initAnalytics();

        //region App life cycle
        registerLifecycleHandler(new AppLifecycleHandler(this));
        //endregion

        createNotificationChannels();
        // Schema version 2 with RealmUpgradeMigration applies to Realm instances opened through
        // the default configuration set below.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(2)
                .migration(new RealmUpgradeMigration())
                .build();
        Realm.setDefaultConfiguration(config);
        // The UUID is created only when none is stored, so the same value is reused on every later
        // launch.
        appUUid = SharedPreferencesHelper.getString(this, "app_uuid");
        if (TextUtils.isEmpty(appUUid)) {
            appUUid = UUID.randomUUID().toString();
            SharedPreferencesHelper.putString("app_uuid", appUUid);
        }
    }

    public static String getAppUUid() {
        // Throws NullPointerException if called before onCreate has assigned app.
        return app.appUUid;
    }
    //endregion

    //region Notification
    private void createNotificationChannels() {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Notification channels exist only from API 26, so older devices skip this block entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel1 = new NotificationChannel(
                    CHANNEL_1_ID,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();
            channel1.enableLights(true);
            channel1.setLightColor(Color.BLUE);
            channel1.enableVibration(true);
            // The channel plays the default notification sound, tagged as a sonification for a
            // notification event.
            channel1.setSound(notificationSound, attributes);
            channel1.setShowBadge(false);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel1);
            }
        }
    }
    //endregion

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded during startup.
        MultiDex.install(this);
    }

    //region Check network connection
    public static boolean isOnline(Context context) {
        // A null context falls back to the application context, which is itself null before
        // onCreate.
        if (context == null)
            context = getAppContext();
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return (netInfo != null && netInfo.isConnected());
    }

    public static boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) sContext.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }
    //endregion

    //region Get app class
    public static App getInstance() {
        return app;
    }

    public static Context getAppContext() {
        return sContext;
    }
    //endregion

    //region Network service
    public ApiService getNetworkService() {
        // The system property "api.base.url" overrides the built-in base URL, and each call builds
        // a new Retrofit and OkHttp client.
        return initRetrofit(System.getProperty("api.base.url", "https://api.leaflet-app.example/app.php/api/")).create(ApiService.class);
    }

    private Retrofit initRetrofit(String url) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson uses TranslationInstanceCreator whenever a response contains the translation Map
        // model type.
        gsonBuilder.registerTypeAdapter(Map.class, new TranslationInstanceCreator());
        Gson gson = gsonBuilder.create();
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(addFullHeader())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    private OkHttpClient addFullHeader() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Interceptor interceptor = chain -> {
            Request request = chain.request();
            Request.Builder ongoing = request.newBuilder();
            // The token is read when each request is sent, so a token stored after login applies
            // to all later calls.
            ongoing.addHeader("Authorization", "Bearer " + User.getInstance(getAppContext()).getToken());
            return chain.proceed(ongoing.build());
        };
        httpClient.addInterceptor(interceptor);

        return httpClient.build();
    }
    //endregion

    //region App Lifecycle
    @Override
    public void onBackground() {
        // 600000 ms is ten minutes in the background before time becomes true; the time of
        // backgrounding is stored as well.
        isStartTimer(600000L, true);
        SharedPreferencesHelper.putLong(getAppContext(), "save_data_calendar", Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public void onAppKill() {
        SharedPreferencesHelper.putLong(getAppContext(), "save_data_calendar", Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public void onForeground(Activity activity) {
        // LaunchActivity is left out so that a relaunch does not stack another LaunchActivity on
        // top of itself.
        if (time && !(activity instanceof LaunchActivity)) {
            Intent intent = new Intent(getAppContext(), LaunchActivity.class);
            intent.putExtra("hasParent", true);
            activity.startActivityForResult(intent, DATA_UPDATE_CODE);
        }
        // Each return to the foreground cancels any pending timer and clears the flag, so the ten
        // minutes start again from the next background event.
        isStartTimer(-1L, false);
    }

    // Marks the app as expired once the delay has passed while in background
    private void isStartTimer(Long delay, boolean start) {
        // When start is true a new Timer is created each time, and the delay is used only on this
        // path.
        if (start) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    time = true;
                }
            };
            timer.schedule(timerTask, delay);
        } else {
            if (timer != null) {
                // Cancelling the timer drops the pending task, so time cannot turn true
                // afterwards.
                timer.cancel();
                timer = null;
            }
            time = false;
        }
    }

    private void registerLifecycleHandler(AppLifecycleHandler lifecycleHandler) {
        // The same handler gets both activity and component callbacks, and it reports to this App
        // as its delegate.
        registerActivityLifecycleCallbacks(lifecycleHandler);
        registerComponentCallbacks(lifecycleHandler);
    }
    //endregion

}
