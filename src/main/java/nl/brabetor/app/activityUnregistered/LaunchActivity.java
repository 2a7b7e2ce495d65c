/*
 * Launch screen that shows a timed progress bar and a "last update" label while it makes sure the
 * user has a token and fresh store data, then loads translations and moves on. In onCreate it
 * calls checkData when online and otherwise shows the no-connection dialog. checkData first
 * fetches an anonymous token for a guest without one. checkDateAndAddData then downloads all
 * stores and the profile only once the saved refresh date has passed. Either way goToNextActivity
 * runs the translation request, and its callback updates the app properties before it opens
 * MainActivity or the onboarding dialog, or returns RESULT_OK to a parent. Network failures show
 * the no-connection dialog, and its buttons or a regained connection call checkData again.
 */
package nl.brabetor.app.activityUnregistered;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;

import io.realm.Realm;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.OnBoardingActivityDialog;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Config;
import nl.brabetor.app.constants.enums.DialogsEnum;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.network.manager.request.StoreRequestManager;
import nl.brabetor.app.network.manager.request.UserRequestManager;
import nl.brabetor.app.realmModel.ModelStoresRealm;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.service.update.UpdateAppManager;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.FileUtils;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.controller.GetTranslationRequestController;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class LaunchActivity extends NetworkAwareActivity {

    /**
     * Static copy of the last value read by getRefreshedDate.
     */
    public static long refreshedTime;
    public SharedPreferences sPref;
    /**
     * Key for the time, in epoch milliseconds, after which the store data is downloaded again; it
     * is kept in this activity's own preferences.
     */
    private final String SAVED_DATE = "saved_date";
    public final String SAVED_REFRESHED_DATE = "saved_refreshed_date";
    ProgressBar progressBar;
    int progressStatus;
    private Handler handler = new Handler();
    private TextView progressTitle;
    private TextView updateTimerText;
    private Calendar currentTime;
    private Context context;
    private ProgressBar circleProgressbar;
    /**
     * Set to true only when an anonymous token had to be fetched, which makes the translation
     * callback open the onboarding dialog instead of MainActivity.
     */
    private boolean checkScreen = false;
    private GetTranslationRequestController requestController;
    private final String TAG = LaunchActivity.class.getName();
    long time;
    private NetworkRequestViewModel viewModel;
    /**
     * Holds only the delayed connection recheck so that the pending recheck can be cleared before
     * a new one is posted.
     */
    private Handler resetableMainHandler = new Handler();
    /**
     * Opened in onCreate and closed in onDestroy, so a Realm instance stays open on this thread
     * for the activity's lifetime.
     */
    private Realm mRealm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.context = this;
        if (ViewUtil.isPortraitOnly(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        UpdateAppManager.prepareForUpdate(LaunchActivity.this);
        viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();

        progressTitle = findViewById(R.id.welcomeTitle);
        updateTimerText = findViewById(R.id.updateTime);

        progressBar = findViewById(R.id.MaterialProgressbarID);
        circleProgressbar = findViewById(R.id.progress_barId);

        // The security provider is updated before any network request is made.
        checkBuildVersionAndChangeProtocol();

        // The bar advances 1 percent every 50 ms, so it fills in about 5 seconds whatever the
        // network does; each step is posted to the main thread because views may only be changed
        // there.
        new Thread(() -> {
            while (progressStatus < 100) {
                progressStatus += 1;
                try {
                    Thread.sleep(50);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progressStatus);
                    }
                });
            }
        }).start();
        updateTimerText.setText(getString(R.string.latest_update, getDifferenceTime()));
        progressTitle.setText(R.string.updating_folders);
        mRealm = Realm.getDefaultInstance();
        enableNoInternetExtraHandler();
        // When offline nothing is requested; the dialog's buttons or connectedToNetwork start
        // checkData later.
        if (App.isOnline()) {
            checkData();
        } else {
            sendDialogShowEvent();
        }
    }

    @Override
    protected void noInternetButtonClick(String action) {
        if (!App.isOnline()) {
            // The "Annuleer" action waits before asking again, while any other action shows the
            // dialog again at once.
            showNoNet("Annuleer".equals(action));
        } else {
            checkData();
        }
    }

    private void showNoNet(boolean isCancel) {
        if (isCancel) {
            // Clearing pending callbacks first means repeated cancels leave a single recheck,
            // which runs 5 seconds after the last one.
            resetableMainHandler.removeCallbacksAndMessages(null);
            resetableMainHandler.postDelayed(() -> {
                if (!App.isOnline()) {
                    sendDialogShowEvent();
                }
            }, 5000);
        } else {
            sendDialogShowEvent();
        }
    }

    private void setupViewModelRequest() {
        // The view model asks for a request to be continued by its name; only the get-all-stores
        // name starts the store download again here.
        viewModel.getContinueRequestLiveData().observe(this, event -> {
            if (event != null && event.equals(RequestNameEnum.STORE_REQUEST_MANAGER__GET_ALL_STORES.getValue())) {
                Log.i(TAG , "::: - > saveAllStores()");
                saveAllStores();
            }
        });
    }

    private void initTranslationRequest() {
        requestController = new GetTranslationRequestController(context);
        // In the callback's first branch, the stored translation data is replaced with the
        // returned model and the next screen opens after 500 ms; in the second branch, the
        // existing model is kept.
        requestController.initRequest((success, model) -> {
            if (!success) {
                deleteTranslationData();
                saveTranslationData(model);
                new Handler().postDelayed(() -> {
                    if (!checkScreen) {
                        Api.updateAppPropsData(() -> {
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        });
                    } else {
                        Api.updateAppPropsData(() -> {
                            Intent intent = new Intent(this, OnBoardingActivityDialog.class);
                            startActivity(intent);
                            finish();
                        });
                    }
                }, 500);
            } else {
                // A default model is saved only when none is loaded yet, so the later screens
                // always have some translation map.
                if (App.getInstance().getTranslationModel() == null) {
                    saveTranslationData(TranslationResponseModel.defaultInstance());
                }
                Api.updateAppPropsData(() -> {
                    // When the caller set "hasParent", the result goes back to that caller instead
                    // of opening MainActivity.
                    if (ViewUtil.getBoolean(getIntent(), "hasParent")) {
                        this.setResult(RESULT_OK);
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    finish();
                });
            }
        });
    }

    private void checkBuildVersionAndChangeProtocol() {
        // This covers API levels 16 to 21, that is, up to but not including LOLLIPOP_MR1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            updateAndroidSecurityProvider(this);
        }
    }

    private void deleteTranslationData() {
        RealmDataService.getInstance().deleteTranslationData();
    }

    /**
     * The model is kept in three places: as JSON in Realm, in memory on App, and its map as
     * "s_trans.json" in the app's files directory.
     */
    private void saveTranslationData(TranslationResponseModel responseModel) {
        Gson gson = new Gson();
        String translationModelJson = gson.toJson(responseModel);
        RealmDataService.getInstance().saveTranslation(translationModelJson);
        App.getInstance().setTranslationModel(responseModel);
        FileUtils.writeToFile(Map.class , responseModel.getMap() , new File(App.getAppContext().getFilesDir() , "s_trans.json"));
    }

    /**
     * On the first launch this returns the first-open text; otherwise it picks the largest unit
     * the time since "save_data_calendar" exceeds, in the order month, week, day, hour and minute.
     * For example, 2 hours (7,200,000 ms) is past 3,600,000 but not 86,400,000, so the hour
     * strings are used. The count comes from formatting the elapsed milliseconds with a date
     * pattern and reading that field, minus one for month, week and day. A count of 1 or less uses
     * the singular string. An IllegalStateException leaves the empty string.
     */
    private String getDifferenceTime() {
        String timeAgo = getString(R.string.first_open);
        String oneMin = getString(R.string.one_minute_ago);
        String severalMin = getString(R.string.several_minutes_ago);
        String oneHour = getString(R.string.one_hour_ago);
        String severalHour = getString(R.string.several_hours_ago);
        String oneDay = getString(R.string.one_day_ago);
        String severalDays = getString(R.string.several_days_ago);
        String oneWeek = getString(R.string.one_week_ago);
        String severalWeek = getString(R.string.several_weak_ago);
        String oneMonth = getString(R.string.one_month_ago);
        String severalMonth = getString(R.string.several_months_ago);

        currentTime = Calendar.getInstance();
        if (!User.getInstance(this).isFirstLaunched()) {
            timeAgo = "";
            try {
                time = SharedPreferencesHelper.getLong(LaunchActivity.this, "save_data_calendar");
                long differenceTime = currentTime.getTimeInMillis() - time;
                Integer daysBetween = 0;
                Integer mMonth = 0;
                Integer mHours = 0;
                Integer mMinute = 0;
                Integer mWeek = 0;
                Calendar calendar = Calendar.getInstance();
                // The month threshold follows the current month's length, e.g. 31 days gives
                // 2,678,400,000 ms.
                int maxday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (differenceTime > dayOfMonthCount(maxday)) {
                    SimpleDateFormat formatMonth = new SimpleDateFormat("MM");
                    mMonth = Integer.valueOf(formatMonth.format(differenceTime)) - 1;
                    if (mMonth <= 1) {
                        timeAgo = oneMonth;
                    } else {
                        timeAgo = String.format(severalMonth, mMonth);
                    }
                } else if (differenceTime > 7 * 86400000L) {
                    SimpleDateFormat formatWeek = new SimpleDateFormat("WW");
                    mWeek = Integer.valueOf(formatWeek.format(differenceTime)) - 1;
                    if (mWeek <= 1) {
                        timeAgo = oneWeek;
                    } else {
                        timeAgo = String.format(severalWeek, mWeek);
                    }
                } else if (differenceTime > 86400000L) {
                    SimpleDateFormat formatDays = new SimpleDateFormat("dd");
                    daysBetween = Integer.valueOf(formatDays.format(differenceTime)) - 1;
                    if (daysBetween <= 1) {
                        timeAgo = oneDay;
                    } else {
                        timeAgo = String.format(severalDays, daysBetween);
                    }
                } else if (differenceTime > 3600000L) {
                    SimpleDateFormat formatHours = new SimpleDateFormat("hh");
                    mHours = Integer.valueOf(formatHours.format(differenceTime));
                    if (mHours <= 1) {
                        timeAgo = oneHour;
                    } else {
                        timeAgo = String.format(severalHour, mHours);
                    }
                } else {
                    SimpleDateFormat formatMinutes = new SimpleDateFormat("mm");
                    mMinute = Integer.valueOf(formatMinutes.format(differenceTime));
                    if (mMinute <= 1) {
                        timeAgo = oneMin;
                    } else {
                        timeAgo = String.format(severalMin, Integer.valueOf(mMinute));
                    }
                }
            } catch (IllegalStateException ignore) {
            }
        }
        return timeAgo;
    }

    // Length of a month with the given number of days, in milliseconds
    private long dayOfMonthCount(int maxday) {
        // Any length other than 28, 29 or 31 is treated as 30 days.
        switch (maxday) {
            case 28:
                return 86400000L * 28;
            case 29:
                return 86400000L * 29;
            case 31:
                return 86400000L * 31;
        }
        return 86400000L * 30;
    }

    @Override
    protected void onDestroy() {
        // This close matches the getDefaultInstance call in onCreate.
        mRealm.close();
        super.onDestroy();
    }

    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            // When the provider cannot be installed, a repairable error shows the Play services
            // dialog, and a missing Play services install is logged and gets the same kind of
            // dialog.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
            GooglePlayServicesUtil.getErrorDialog(e.errorCode, callingActivity, 0).show();
        }
    }

    private void checkData() {
        User model = User.getInstance(getApplicationContext());
        // A guest without a token cannot make requests yet, so the token comes first and marks the
        // later path for onboarding.
        if (model.isGuestUser() && !model.hasToken()) {
            checkScreen = true;
            getAnonymousToken();
        } else {
            // checkDateAndAddData creates Handlers, which need a looper thread, so it is run on
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkDateAndAddData();
                }
            });
        }
    }

    @Override
    protected void connectedToNetwork() {
        checkData();
        // A regained connection restarts the whole check and closes the no-connection dialog.
        sendDialogHideEvent();
    }

    public void getProfile() {
        // The profile request runs next to the store download; only the store result moves the
        // screen on, so a profile failure is ignored here.
        BaseCallback callback = new BaseCallback<ModelGetProfile>() {
            @Override
            public void onSuccess(ModelGetProfile response, int responseCode) {
                User.getInstance(LaunchActivity.this).updateFilledUserInfo(response);
            }

            @Override
            public void onInvalidResponse() {
            }

            @Override
            public void onFailure(Object errorType, String message, int responseCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        };
        UserRequestManager.getInstance().getProfile(this, callback);
    }

    private void getAnonymousToken() {
        BaseCallback callback = new BaseCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo response, int responseCode) {
                User.getInstance(getApplicationContext()).updateUserInfo(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The new token is stored first, and the date check starts 2 seconds
                        // later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkDateAndAddData();
                            }
                        }, 2000);
                    }
                });
            }

            @Override
            public void onInvalidResponse() {
            }

            @Override
            public void onFailure(Object errorType, String message, int responseCode) {
                Log.i("myCheck", " getAnonymousToken onFailure");
                // The no-connection dialog is the only retry path; its button leads back to
                // checkData.
                runOnUiThread(() -> sendDialogShowEvent());
            }
        };
        AuthRequestManager.getInstance().getAnonymousTokens(this, callback);
    }

    private void checkDateAndAddData() {
        // With nothing saved the date defaults to 0, the epoch, so the first launch always
        // downloads the data.
        if (Calendar.getInstance().after(loadDate())) {
            addData();
        } else {
            // Inside the refresh period nothing is downloaded and the screen moves on after 1
            // second.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNextActivity();
                }
            }, 1000);
        }
    }

    private void addData() {
        // Both requests start at once; navigation is driven by the store response alone.
        saveAllStores();
        getProfile();
    }

    private void saveAllStores() {
        BaseCallback callback = new BaseCallback<ModelStoresRealm>() {
            @Override
            public void onSuccess(ModelStoresRealm response, int responseCode) {
                getAllStoresResponseReceived(true, response);
            }

            @Override
            public void onInvalidResponse() {
                getAllStoresResponseReceived(false, null);
            }

            @Override
            public void onFailure(Object errorType, String message, int responseCode) {
                runOnUiThread(() -> sendDialogShowEvent());
            }
        };
        // Offset 0 with size 100000 asks for all stores in one request.
        StoreRequestManager.getInstance().getAllStores(this, 0, 100000, callback);
    }

    /**
     * The next refresh date is saved even when the response was invalid, so an invalid response is
     * not retried until the period ends. A plain failure saves nothing and shows the no-connection
     * dialog, from which the download can be tried again.
     */
    private void getAllStoresResponseReceived(boolean isSuccess, ModelStoresRealm storeRealm) {
        if (isSuccess) {
            RealmDataService.getInstance().saveGroupStores(storeRealm);
        }
        saveInstanceDate();
    }

    private void saveInstanceDate() {
        Calendar calendar = Calendar.getInstance();
        // The next refresh becomes due Config.UPDATE_DATA_PERIOD days from now, and
        // checkDateAndAddData compares against that date.
        calendar.add(Calendar.DAY_OF_MONTH, Config.UPDATE_DATA_PERIOD);
        Long date = calendar.getTimeInMillis();
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong(SAVED_DATE, date);
        // The 1 second delay gives apply time to run, because the edit is applied right after the
        // navigation is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goToNextActivity();
            }
        }, 1000);
        ed.apply();
    }

    /**
     * Maps a dialog key to its translated text and falls back to the key itself when there is no
     * model, no matching key or no translation.
     */
    private String getTextByKey(String key, TranslationResponseModel model) {
        if (model != null) {
            String text;
            if (DialogsEnum.GEEN_VERBINDING.getValue().equals(key)) {
                text = model.getMap().getNOCONNECTIONALERTTITLE();
            } else if (DialogsEnum.ER_IS_JEEN.getValue().equals(key)) {
                text = model.getMap().getNOCONNECTIONALERTAGAINMESSAGE();
            } else if (DialogsEnum.ANNULEER.getValue().equals(key)) {
                text = model.getMap().getCANCEL();
            } else if (DialogsEnum.OPENIEUW.getValue().equals(key)) {
                text = model.getMap().getAGAIN();
            } else if (DialogsEnum.ER_KON_JEEN.getValue().equals(key)) {
                text = model.getMap().getNOCONNECTIONALERTMESSAGE();
            } else if (DialogsEnum.OK.getValue().equals(key)) {
                text = model.getMap().getACCEPT();
            } else {
                text = null;
            }
            return text != null ? text : key;
        }
        return key;
    }

    /**
     * Every path off this screen goes through the translation request, whether or not new store
     * data was downloaded.
     */
    private void goToNextActivity() {
        initTranslationRequest();
    }

    /**
     * Without a saved value this returns the epoch, which counts as already past.
     */
    private Calendar loadDate() {
        sPref = getPreferences(MODE_PRIVATE);
        Calendar date = new GregorianCalendar();
        date.setTimeInMillis(sPref.getLong(SAVED_DATE, 0));
        return date;
    }

    /**
     * An unsaved value reads as 0 and is also copied into the static field.
     */
    private long getRefreshedDate() {
        sPref = getPreferences(MODE_PRIVATE);
        refreshedTime = sPref.getLong(SAVED_REFRESHED_DATE, 0);
        return refreshedTime;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
