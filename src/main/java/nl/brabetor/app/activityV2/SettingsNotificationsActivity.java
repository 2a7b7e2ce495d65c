/*
 * Keeps a switch in step with whether the system lets the app post notifications, and registers or
 * deletes the push token on the server to match. Tapping the switch does not change anything
 * itself. It opens the system notification settings with request code 1. On return,
 * onActivityResult compares the system state with the PUSH_NOTIF flag stored in shared
 * preferences. Only when they differ does it call registerFirebase or deletePushNotification and
 * store the new flag. In onCreate, setupUI must run before setupData because it sets the views
 * that setupData writes to. setupData must run before checkNotificationEnabled because savePush
 * uses the preferences it loads.
 */
package nl.brabetor.app.activityV2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.NotifAndMessagesEnum;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SettingsNotificationsActivity extends AppCompatActivity {

    private SwitchCompat btnSwitch;
    private ImageView back;

    private TextView title;
    private TextView pushNotificationTV;
    private PushRequestController pushRequestController;
    private final String PUSH_NOTIF = "push_notif";

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private TranslationResponseModel translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_and_messages);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupUI();
        setupData();
        checkNotificationEnabled();
        back.setOnClickListener(view -> finish());

        btnSwitch.setOnClickListener(view -> openNotificationsSettings());
    }

    private void checkNotificationEnabled(){
        // Only the enabled case is handled here. When notifications are off, the switch keeps its
        // layout default and the stored flag is left unchanged.
        if(areNotificationsEnabled()){
            savePush(true);
            btnSwitch.setChecked(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code used by openNotificationsSettings.
        if(requestCode == 1){
            // Example: the stored flag is true, but the user turned notifications off in settings.
            // The two values differ and the system says disabled, so the token is deleted, shown
            // notifications are cancelled and false is stored.
            if(areNotificationsEnabled() != isPushEnabled()){
                if(areNotificationsEnabled()){
                    btnSwitch.setChecked(true);
                    registerFirebase();
                    savePush(true);
                }else {
                    btnSwitch.setChecked(false);
                    deletePushNotification();
                    NotificationManagerCompat.from(this).cancelAll();
                    savePush(false);
                }
            }else {
                btnSwitch.setChecked(areNotificationsEnabled());
            }
        }
    }

    public boolean isPushEnabled(){
        // Reloads the preferences field as a side effect. This lets savePush work even if it is
        // called after only this method.
        mSharedPreferences = getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        return mSharedPreferences.getBoolean(PUSH_NOTIF, false);
    }

    public void savePush(Boolean isPushEnabled) {
        // Writes through mSharedPreferences, which must already be set by setupData or
        // isPushEnabled. apply() saves in the background.
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(PUSH_NOTIF, isPushEnabled);
        mEditor.apply();
    }

    private void openNotificationsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The package is put under both the plain string keys and Settings.EXTRA_APP_PACKAGE, so
        // whichever key the settings screen reads will find it.
        intent.putExtra("app_package", getPackageName());
        intent.putExtra("app_uid", getApplicationInfo().uid);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivityForResult(intent, 1);
    }


    public boolean areNotificationsEnabled() {
        // On API 26 and up, returns false if the app is blocked or if any single channel has
        // IMPORTANCE_NONE. For example, one muted channel out of three gives false. Older versions
        // ask NotificationManagerCompat only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (!mNotificationManager.areNotificationsEnabled())
                return false;

            List<NotificationChannel> channels = mNotificationManager.getNotificationChannels();

            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE)
                    return false;
            }
            return true;
        } else {
            return NotificationManagerCompat.from(this).areNotificationsEnabled();
        }
    }

    private void setupData(){
        mSharedPreferences = getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        pushRequestController = new PushRequestController();

        translate = App.getInstance().getTranslationModel();
        title.setText(getTextByKey(NotifAndMessagesEnum.NOTIF_AND_MESSAGES_NAVIGATION_TITLE.getValue(), translate));
        pushNotificationTV.setText(getTextByKey(NotifAndMessagesEnum.PUSH_NOTIFICATIONS.getValue(), translate));
    }

    private void setupUI(){
        btnSwitch = findViewById(R.id.btn_switch);
        back = findViewById(R.id.imageViewLeft);
        title = findViewById(R.id.textViewTitle);
        pushNotificationTV = findViewById(R.id.tv_pushNotif);

        back.setImageDrawable(getResources().getDrawable(R.drawable.icn_back));
    }

    private void registerFirebase() {
        String token = SharedPreferencesHelper.getString(this, "push_id_key");
        // The stored "push_id_key" token fills both token arguments of the model.
        PushNotificationModel model = new PushNotificationModel(
                "android",
                token,
                "firebase",
                token
        );

        pushRequestController.register(model, (result, error) -> {
            // An error string of "Error" turns the switch back off. onActivityResult has already
            // stored true by then, and this callback does not change the stored flag.
            if (error.equals("Error")) {
                btnSwitch.setChecked(false);
            }
        });
    }

    private void deletePushNotification() {
        String token = SharedPreferencesHelper.getString(this, "push_id_key");
        pushRequestController = new PushRequestController();
        PushNotificationModel model = new PushNotificationModel(
                "android",
                token,
                "firebase",
                token
        );
        pushRequestController.delete(this, model, (result, error) -> {
            if (error.equals("Error")) {
                btnSwitch.setChecked(true);
            }
        });
    }

    /**
     * Returns the translated title or label for the two known keys. A null model, a missing value
     * or an unknown key gives back the key itself.
     */
    private String getTextByKey(String key, TranslationResponseModel translationModel) {
        if (translationModel != null) {
            String value = null;
            if (NotifAndMessagesEnum.NOTIF_AND_MESSAGES_NAVIGATION_TITLE.getValue().equals(key)) {
                value = translationModel.getMap().getNOTIFICATION_AND_MESSAGES();
            } else if (NotifAndMessagesEnum.PUSH_NOTIFICATIONS.getValue().equals(key)) {
                value = translationModel.getMap().getPUSH_NOTIFICATIONS();
            }
            if (value != null) {
                return value;
            }
        }
        return key;
    }

}
