/*
 * Third step of registration: it collects a password, sends the registration form it received
 * through the intent, and routes the user onward. The next button is enabled only while the typed
 * text is at least eight characters and passes Utility.isValidPassword. A click copies the
 * password into the form and calls registration(), which shows progress and sends the form through
 * UserRequestManager.register. On success the email and password are encrypted and saved, guest
 * data is cleared, and RegFinishActivity is started with request code 100. On failure a dialog
 * offers password reset or login (request code 111), and onActivityResult closes this screen when
 * either child returns RESULT_OK.
 */
package nl.brabetor.app.accountActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.activity.SettingsActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.RegisterDialogEnum;
import nl.brabetor.app.constants.enums.RegistrationEnum;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.encryption.AppUser;
import nl.brabetor.app.encryption.UserCredentials;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.UserRequestManager;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class RegPage3Activity extends BaseActivity {

    Button buttonNext;
    EditText editTextPassword;
    /**
     * Overwritten by every checkPasswordValidation call, so it holds the latest text read from the
     * field, not only a submitted password.
     */
    private String mPassword;
    ModelUserRegistrationForm mUserRegistrationForm;
    RelativeLayout buttonBack;
    private TextView title, massage, password;
    TextView tonen;
    /**
     * Starts false so the next button stays disabled until onTextChanged finds a valid password;
     * checkAndActivateLoginButton reads it.
     */
    private boolean flagPasswordValid = false;
    /**
     * True means the next tap on the toggle removes the masking; each tap flips it and swaps the
     * label between the show and hide texts.
     */
    private boolean flagShowPassword = true;
    /**
     * Caret offset saved just before the transformation method changes and put back right after
     * it.
     */
    private int position = 0;
    View progress;
    private PushRequestController pushRequestController;
    private TranslationResponseModel translate;
    private final String TAG = RegPage3Activity.class.getName();
    /**
     * Created at the end of onCreate and used only in the registration success callback to store
     * the encrypted login.
     */
    private UserCredentials userCredentials;

    private NetworkRequestViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_page3);
        pushRequestController = new PushRequestController();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        translate = App.getInstance().getTranslationModel();

        // Leaves the screen when the previous step passed no registration form.
        if (getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM) == null) {
            onBackPressed();
        }
        App.getInstance().getTranslationModel();
        // The view model is scoped to this activity, and setupViewModelRequest observes it with
        // this activity as lifecycle owner.
        viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
        mUserRegistrationForm = getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM);
        title = findViewById(R.id.textViewTitle);
        massage = findViewById(R.id.textViewTitleMassage);
        password = findViewById(R.id.textViewTitlePass);
        buttonNext = findViewById(R.id.buttonNext);
        editTextPassword = findViewById(R.id.editTextPassword);
        tonen = findViewById(R.id.tonen);

        // Each label goes through getTextByKey, so a missing translation shows the enum's key
        // string instead of an empty view.
        title.setText(getTextByKey(RegistrationEnum.CREEER_EEN.getValue(), translate));
        massage.setText(getTextByKey(RegistrationEnum.JE_WACHTWOORD.getValue(), translate));
        password.setText(getTextByKey(RegistrationEnum.WACHTWOORD.getValue(), translate));
        buttonNext.setText(getTextByKey(RegistrationEnum.VOLGENDE.getValue(), translate));
        tonen.setText(getTextByKey(RegistrationEnum.TOON.getValue(), translate));

        // The button starts disabled and grey; only checkAndActivateLoginButton turns it orange
        // and clickable.
        buttonNext.setEnabled(false);
        buttonNext.setClickable(false);
        buttonNext.setTextColor(getResources().getColor(R.color.colorGrayInactiveButtonText));

        // The caret position is read before the transformation change and restored after it, so
        // the caret stays where the user left it.
        tonen.setOnClickListener(v -> {
            if (flagShowPassword) {
                position = editTextPassword.getSelectionStart();
                editTextPassword.setTransformationMethod(null);
                editTextPassword.setSelection(position);
                flagShowPassword = false;
                tonen.setText(getTextByKey(RegistrationEnum.VERBERG.getValue(), translate));
            } else {
                position = editTextPassword.getSelectionStart();
                flagShowPassword = true;
                editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
                editTextPassword.setSelection(position);
                tonen.setText(getTextByKey(RegistrationEnum.TOON.getValue(), translate));
            }

        });

        progress = findViewById(R.id.layoutProgress);

        buttonBack = findViewById(R.id.backTab);
        buttonBack.setOnClickListener(v -> onBackPressed());

        setupEditTextChangedListener();

        userCredentials = new UserCredentials(this, false);

    }

    /**
     * Runs registration() again with the current form whenever the live data posts the register
     * request's name; null and any other value are ignored.
     */
    private void setupViewModelRequest() {
        viewModel.getContinueRequestLiveData().observe(this, data -> {
            if (data != null && data.equals(RequestNameEnum.USER_REQUEST_MANAGER__REGISTER.getValue())) {
                Log.i(TAG, "::: - > registration");
                registration();
            }
        });
    }

    @Override
    protected void connectedToNetwork() {
        // Only the stored value "no_network" triggers a rebuild; the key is removed first, so a
        // later reconnect does nothing until it is set again. recreate() runs onCreate again,
        // which reads the form from the intent again.
        String state = SharedPreferencesHelper.getString(this, "network_state");
        if (state != null && state.equals("no_network")) {
            SharedPreferencesHelper.removeData(this, "network_state");
            this.recreate();
        }
    }

    /**
     * Validity is checked again at click time. Validation trims the text, but the untrimmed text
     * is what goes into the form and is later saved as the login password.
     */
    private void onClickLoginButton() {
        if (checkPasswordValidation()) {
            mPassword = editTextPassword.getText().toString();
            mUserRegistrationForm.setPassword(mPassword);
            registration();
        }
    }

    /**
     * Posted to the UI thread so network callbacks can call it. It blocks the back tab and the
     * show or hide toggle, but leaves the next button as it is.
     */
    public void showProgress() {
        runOnUiThread(() -> {
            progress.setVisibility(View.VISIBLE);
            buttonBack.setClickable(false);
            tonen.setClickable(false);
        });

    }

    public void hideProgress() {
        runOnUiThread(() -> {
            progress.setVisibility(View.GONE);
            buttonBack.setClickable(true);
            tonen.setClickable(true);
        });
    }

    /**
     * The three callback outcomes are success, which saves credentials and moves on, failure,
     * which hides progress and opens the dialog, and an invalid response, which only hides
     * progress.
     */
    private void registration() {
        showProgress();
        BaseCallback<ModelUserInfo> mCallback = new BaseCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo modelUserInfo, int code) {
                // Email and password come from the form, so this is the password set in
                // onClickLoginButton. onUserLoginSuccess runs only once encryptAndSaveUser calls
                // back.
                AppUser appUser = new AppUser(mUserRegistrationForm.getEmail(), mUserRegistrationForm.getPassword());
                userCredentials.encryptAndSaveUser(appUser, () -> onUserLoginSuccess(modelUserInfo));
            }

            @Override
            public void onFailure(Object o, String message, int code) {
                hideProgress();
                // Switched to the UI thread because the dialog is a window and this callback's
                // thread is not guaranteed.
                runOnUiThread(RegPage3Activity.this::openDialog);
            }

            @Override
            public void onInvalidResponse() {
                hideProgress();
            }
        };
        UserRequestManager.getInstance().register(this, mCallback, mUserRegistrationForm);
    }

    /**
     * Guest data is deleted before the new user info is stored. Navigation and the
     * "create_account" analytics event, keyed by the profile id, then run on the UI thread.
     * Progress is not hidden on this path.
     */
    private void onUserLoginSuccess(ModelUserInfo modelUserInfo) {
        deleteGuestUserData();
        User.getInstance(App.getAppContext()).updateUserInfo(modelUserInfo);
        runOnUiThread(() -> {
            goToFinishActivity();
            Map<String, String> properties = new HashMap<>();
            properties.put("userId", String.valueOf(modelUserInfo.getUser_profile().getId()));
            BrabetorAnalytics.getInstance().setContext(this).initAnalytics().handleAnalyticsEvent("create_account", properties);
        });
    }

    private void deleteGuestUserData() {
        RealmDataService.deleteAllFavoriteStoresAndPages();
        deletePushNotification();
    }

    /**
     * Uses the push id stored under "push_id_key"; the outcome is only logged and does not affect
     * the flow.
     */
    private void deletePushNotification() {
        String idPush = SharedPreferencesHelper.getString(getApplicationContext(), "push_id_key");
        pushRequestController.delete(this, new PushNotificationModel("android", idPush, "firebase", idPush),
                (isSuccess, msg) -> Log.i("myCheck", "Delete push Response=" + msg));
    }

    /**
     * RegFinishActivity is started inside the push register callback whatever isSuccess is, so a
     * failed push registration still leads to the finish screen.
     */
    private void goToFinishActivity() {
        String idPush = SharedPreferencesHelper.getString(RegPage3Activity.this, "push_id_key");
        pushRequestController.register(new PushNotificationModel("android", idPush, "firebase", idPush), (isSuccess, msg) -> {
                    Intent i = new Intent(RegPage3Activity.this, RegFinishActivity.class);
                    i.putExtra(Tag.USER_REGISTRATION_FORM, mUserRegistrationForm);
                    startActivityForResult(i, 100);
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 with RESULT_OK means the finish step completed, so RESULT_OK with an empty
        // intent is passed to this activity's caller. Other result codes leave the screen open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        // Code 111 comes from the dialog's login button; a successful login opens SettingsActivity
        // and closes this screen.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(RegPage3Activity.this, SettingsActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void setupEditTextChangedListener() {
        /*Check Edit Text Password data this section*/
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text shorter than eight characters never reaches the validator. For example
                // "abc1234" (7) keeps the button disabled whatever it contains. The length counts
                // spaces that validation later trims.
                if (s.length() >= 8) {
                    flagPasswordValid = checkPasswordValidation();
                    checkAndActivateLoginButton();
                } else {
                    flagPasswordValid = false;
                    checkAndActivateLoginButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads the field rather than a parameter, so it always checks the current text and updates
     * mPassword as a side effect.
     */
    private Boolean checkPasswordValidation() {
        mPassword = editTextPassword.getText().toString();
        return Utility.isValidPassword(mPassword.trim());
    }

    private boolean checkEmailAddressIsExist(String emailAddress) {
        boolean emailAddressIsExist = mUserRegistrationForm.getEmail().equals(emailAddress);
        return emailAddressIsExist;
    }

    /**
     * Shows the registration failure dialog while the activity is still alive
     */
    private void openDialog() {
        // Showing a dialog on a destroyed or finishing activity fails with a bad window token, so
        // the dialog is skipped in that case.
        if (!isDestroyed() && !isFinishing()) {
            new RegistrationDialog(this).show();
        }
    }

    /**
     * The click listener is set again on every valid check, replacing the previous one. In the
     * invalid branch the listener is left in place and only enabling and clickability are turned
     * off.
     */
    private void checkAndActivateLoginButton() {
        if (flagPasswordValid) {
            buttonNext.setTextColor(getResources().getColor(R.color.colorOrange));
            buttonNext.setEnabled(true);
            buttonNext.setClickable(true);
            buttonNext.setOnClickListener(view -> {
                onClickLoginButton();
            });

        } else {
            buttonNext.setTextColor(getResources().getColor(R.color.colorGrayInactiveButtonText));
            buttonNext.setEnabled(false);
            buttonNext.setClickable(false);
        }
    }


    /*
     * Dialog class
     * */
    private class RegistrationDialog extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        public Dialog d;
        public Button Vergeten, Login;
        private TextView title, massage;

        /**
         * Extra key and value passed to both targets; ResetPasswordActivity reads this key, and
         * true makes its back tab finish with the slide-down animation.
         */
        private String string = "aaa";
        private boolean isExtra = true;


        /**
         * The activity is kept so the dialog's content is built on that activity's context.
         */
        public RegistrationDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.registration_dialog);

            Vergeten = findViewById(R.id.btn_vergeten);
            title = findViewById(R.id.txt_title);
            massage = findViewById(R.id.txt_dia);
            Login = findViewById(R.id.btn_login);
            Vergeten.setOnClickListener(this);
            Login.setOnClickListener(this);

            title.setText(getTextByKey(RegisterDialogEnum.DIT_E_MAIL.getValue(), translate));
            massage.setText(getTextByKey(RegisterDialogEnum.DIT_E_MAIL_ADRES.getValue(), translate));
            Vergeten.setText(getTextByKey(RegisterDialogEnum.VERGETEN.getValue(), translate));
            Login.setText(getTextByKey(RegisterDialogEnum.LOGIN.getValue(), translate));
        }

        @Override
        public void onClick(View v) {
            // finish() and startActivityForResult resolve to the enclosing activity. The reset
            // path closes the registration screen, while the login path keeps it open so
            // onActivityResult can handle code 111. Both paths then dismiss the dialog.
            switch (v.getId()) {
                case R.id.btn_vergeten:
                    Intent i = new Intent(getApplicationContext(), ResetPasswordActivity.class);
                    i.putExtra(string, isExtra);
                    startActivity(i);
                    finish();
                    break;
                case R.id.btn_login:
                    Intent ii = new Intent(getApplicationContext(), LoginActivity.class);
                    ii.putExtra(string, isExtra);
                    startActivityForResult(ii, 111);
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }

    /**
     * The key is compared against each known enum value in turn and returns the matching
     * translation. It returns the key itself when the model is null, the key is unknown, or the
     * translation is null. For example, a null LOGINSHOWPASSWORD makes the toggle show TOON's key.
     */
    private String getTextByKey(String getKey, TranslationResponseModel model) {
        String foundValue = null;
        if (model != null) {
            if (RegistrationEnum.CREEER_EEN.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINCREATEPASSWORD();
            } else if (RegistrationEnum.JE_WACHTWOORD.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINPASSWORDINFOMESSAGE();
            } else if (RegistrationEnum.WACHTWOORD.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINPASSWORD();
            } else if (RegistrationEnum.VOLGENDE.getValue().equals(getKey)) {
                foundValue = model.getMap().getNEXT();
            } else if (RegistrationEnum.TOON.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINSHOWPASSWORD();
            } else if (RegistrationEnum.VERBERG.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINHIDEPASSWORD();
            } else if (RegisterDialogEnum.DIT_E_MAIL.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINEMAILUSED();
            } else if (RegisterDialogEnum.DIT_E_MAIL_ADRES.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINEMAILUSEDTEXT();
            } else if (RegisterDialogEnum.LOGIN.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINLOGINBUTTON();
            } else if (RegisterDialogEnum.VERGETEN.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINFORGET();
            }

            if (foundValue != null) {
                return foundValue;
            }
        }
        return getKey;

    }

}
