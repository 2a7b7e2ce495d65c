/*
 * Drives a sign-in screen: an email and a password are checked as they are typed, and the login
 * button turns on only when both pass. The login call goes through AuthRequestManager. On success
 * it clears guest favorites, pages and the push registration, stores the returned user info, logs
 * a login analytics event, then starts two bookmark downloads at the same time. Each download sets
 * its own flag on success or failure, and loginIsSuccess registers push once both are set, then
 * finishes with RESULT_OK. A failed login shows a dialog. Saved accounts fill an email dropdown
 * that also fills the password.
 */
package nl.brabetor.app.accountActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserLoginForm;
import nl.brabetor.app.encryption.AppUser;
import nl.brabetor.app.encryption.UserCredentials;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Tells the caller how it ended: RESULT_CANCELED from the back tab, RESULT_OK only after push
 * registration answers.
 */
public class LoginActivity extends BaseActivity {

    private AutoCompleteTextView editTextEmail;
    private EditText editTextPassword;
    private Button buttonForgetPassword;
    private Button buttonLogin;
    private RelativeLayout buttonBack;
    private RelativeLayout content;
    private View progress;
    private String mEmail;
    private String mPassword;
    /**
     * tonen is the clickable label that switches the password field between masked and plain text.
     */
    private TextView passWord, mail, textViewTitle, tonen;
    /**
     * Cursor offset saved before the password transformation is swapped and restored after it.
     */
    private int position = 0;
    /**
     * Set by the email watcher and combined with flagPasswordValid in checkAndActivateLoginButton;
     * both must be true for the button to be active.
     */
    private boolean flagEmailValid = false;
    private boolean flagPasswordValid = false;
    private boolean isExtra = true;
    private NetworkRequestViewModel viewModel;
    /**
     * Kept in a field so a continue event from the view model can send the same form again through
     * login.
     */
    private ModelUserLoginForm modelUserLoginForm;
    private final String TAG = LoginActivity.class.getName();
    private TranslationResponseModel translate;

    private PushRequestController pushRequestController;

    /**
     * True while the password is masked, so the next tap on tonen reveals it and the label offers
     * the opposite action.
     */
    private boolean flagShowPassword = true;
    /**
     * Both flags must be true before push registration runs; each is set when its download
     * finishes, whether it succeeds or fails.
     */
    boolean isStoresDownloaded = false, isPagesDownloaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        // Devices flagged portrait-only are locked here; onConfigurationChanged also checks this
        // flag before changing margins.
        if (ViewUtil.isPortraitOnly(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        pushRequestController = new PushRequestController();
        translate = App.getInstance().getTranslationModel();
        progress = findViewById(R.id.layoutProgress);

        tonen = (TextView) findViewById(R.id.tonen);

        tonen.setText(getTextByKey(LoginEnum.TOON.getValue(), translate));

        tonen.setOnClickListener((view) -> {

            if (flagShowPassword) {
                // Setting a transformation method moves the cursor, so the selection start is read
                // first and put back afterwards.
                position = editTextPassword.getSelectionStart();
                // A null transformation method shows the characters as typed.
                editTextPassword.setTransformationMethod(null);
                editTextPassword.setSelection(position);
                flagShowPassword = false;
                tonen.setText(getTextByKey(LoginEnum.VERBERG.getValue(), translate));
            } else {
                position = editTextPassword.getSelectionStart();
                flagShowPassword = true;
                editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
                editTextPassword.setSelection(position);
                tonen.setText(getTextByKey(LoginEnum.TOON.getValue(), translate));
            }
        });

        passWord = (TextView) findViewById(R.id.textViewTitlePass);
        mail = (TextView) findViewById(R.id.textViewTitleMail);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);

        editTextEmail = (AutoCompleteTextView) findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonLogin.setTransformationMethod(null);
        buttonForgetPassword = (Button) findViewById(R.id.buttonForgetPassword);
        buttonForgetPassword.setTransformationMethod(null);
        buttonBack = (RelativeLayout) findViewById(R.id.backTab);
        content = (RelativeLayout) findViewById(R.id.rlContent);

        buttonForgetPassword.setText(getTextByKey(LoginEnum.WACHTWOORD_VERGETEN.getValue(), translate));
        textViewTitle.setText(getTextByKey(LoginEnum.INLOGGEN.getValue(), translate));
        mail.setText(getTextByKey(LoginEnum.E_MAIL_ADDRESS.getValue(), translate));
        passWord.setText(getTextByKey(LoginEnum.WACHTWOORD.getValue(), translate));
        buttonLogin.setText(getTextByKey(LoginEnum.LOGIN.getValue(), translate));

        // The view model is scoped to this activity; its continue events are wired up before any
        // request can run.
        viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();

        buttonBack.setOnClickListener((v) -> finishActivity());
        buttonForgetPassword.setOnClickListener((v) -> onClickResetPassword());
        buttonLogin.setOnClickListener((v) -> onClickLoginButton());

        // The button starts inactive, and only the text watchers can turn it on, through
        // checkAndActivateLoginButton.
        buttonLogin.setEnabled(false);
        buttonLogin.setClickable(false);
        buttonLogin.setTextColor(getResources().getColor(R.color.colorGrayInactiveButtonText));

        setupEditTextChangedListener();

        // Suggestions arrive through a callback; the email array is filled in list order, so a
        // dropdown position indexes userNames directly.
        UserCredentials userCredentials = new UserCredentials(this, false);
        userCredentials.loadLoginSuggestions((users) -> {
            if (!Utility.isEmpty(users)) {
                String[] userNames = new String[users.size()];
                int i = 0;
                for (AppUser user : users) {
                    userNames[i] = user.email;
                    i++;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, userNames);
                editTextEmail.setAdapter(adapter);
                // A threshold of 1 lets the dropdown filter after one typed character.
                editTextEmail.setThreshold(1);
                editTextEmail.setOnItemClickListener((parent, view, position, id) -> {
                    // Passing false stops filtering, so choosing an entry does not reopen the
                    // dropdown with the new text.
                    editTextEmail.setText(userNames[position], false);
                    // The password of the chosen account fills the password field, which fires the
                    // password watcher and can turn the button on.
                    String password = findPassword(users, userNames[position]);
                    editTextPassword.setText(password);
                    ViewUtil.hideKeyBoard(this);
                });
                editTextEmail.setOnFocusChangeListener((view, hasFocus) -> {
                    // The dropdown is shown only while the activity is alive; a focus change
                    // during teardown would otherwise try to show a popup on a dying window.
                    if (hasFocus && !isDestroyed() && !isFinishing()) {
                        editTextEmail.showDropDown();
                    }
                });
            } else {
                // With no saved accounts, the email field is marked important for autofill on API
                // 26 and above, where that call exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editTextEmail.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
                }
            }
        });
    }


    private String findPassword(List<AppUser> list, String userName) {
        for (AppUser user : list) {
            if (user.email.equals(userName)) {
                return user.password;
            }
        }
        return "";
    }

    /**
     * Events are request names as strings. Login is resent only if a form was built earlier. Each
     * bookmark event reruns its download, which sets its flag again and calls loginIsSuccess.
     */
    private void setupViewModelRequest() {
        viewModel.getContinueRequestLiveData().observe(this,
                (event) -> {
                    if (event != null && event.equals(RequestNameEnum.AUTH_REQUEST_MANAGER__LOGIN.getValue())) {
                        if (modelUserLoginForm != null) {
                            login(modelUserLoginForm);
                        }
                    } else if (event != null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_SAVED_FLYER_PAGES.getValue())) {
                        Log.i(TAG, "::: - > getSavedPagesAndSaveToRealm");
                        getSavedPagesAndSaveToRealm();
                    } else if (event != null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_FAVORITE_STORES.getValue())) {
                        Log.i(TAG, "::: - > getFavoriteStores");
                        getFavoriteStores();
                    }
                });
    }

    @Override
    protected void connectedToNetwork() {
        // The activity is recreated only when the stored marker says "no_network"; the marker is
        // removed first, so the next connect event does not recreate it again.
        String networkState = SharedPreferencesHelper.getString(this, "network_state");
        if (networkState != null && networkState.equals("no_network")) {
            SharedPreferencesHelper.removeData(this, "network_state");
            recreate();
        }
    }

    /**
     * Email is checked again here before the login form is built.
     */
    private void onClickLoginButton() {
        // The email check runs again at click time and also refreshes mEmail; the form takes the
        // field text as typed.
        if (checkEmailValidation()) {
            modelUserLoginForm = new ModelUserLoginForm(editTextEmail.getText().toString(),
                    editTextPassword.getText().toString());
            login(modelUserLoginForm);
        }
    }

    private void login(ModelUserLoginForm modelUserLoginForm) {
        // The overlay blocks the back tab, forgot-password and toggle. Only openDialog hides it;
        // on success it stays until the activity finishes.
        showProgress();

        BaseCallback callback = new BaseCallback<ModelUserInfo>() {

            @Override
            public void onSuccess(ModelUserInfo data, int status) {
                // Guest favorites and pages are wiped and push is unregistered before the new
                // user's info is stored, so the downloads below fill an empty store.
                deleteGuestUserData();
                User.getInstance(App.getAppContext()).updateUserInfo(data);

                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("way_of_loging_in", "Account");
                eventParams.put("userId", String.valueOf(data.getUser_profile().getId()));
                // The event records that login was by account and carries the profile id as a
                // string.
                BrabetorAnalytics.getInstance().setContext(App.getAppContext()).initAnalytics().handleAnalyticsEvent("login", eventParams);

                downloadDataAndNext();

            }

            @Override
            public void onFailure(Object cancelObject, String message, int status) {
                // Posted to the UI thread because the callback may not run there and the dialog
                // touches views.
                runOnUiThread(LoginActivity.this::openDialog);
                Log.i("myCheck", "login failed,status=" + status);
            }

            @Override
            public void onInvalidResponse() {

            }
        };

        // The callback is passed in; this call does not wait for it.
        AuthRequestManager.getInstance().login(this, modelUserLoginForm, callback);
    }

    /**
     * Both requests are sent without waiting for either; completion order does not matter because
     * loginIsSuccess checks both flags.
     */
    private void downloadDataAndNext() {
        getFavoriteStores();
        getSavedPagesAndSaveToRealm();
    }

    private void deleteGuestUserData() {
        RealmDataService.deleteAllFavoriteStoresAndPages();
        deletePushNotification();
    }

    private void deletePushNotification() {
        // The same stored push id is used as both id fields of the model, in both delete and
        // register.
        String deviceId = SharedPreferencesHelper.getString(this, "push_id_key");
        PushNotificationModel pushNotificationDeleteModel = new PushNotificationModel("android", deviceId, "firebase", deviceId);
        // The reply is only logged; the login flow goes on without waiting for the delete.
        pushRequestController.delete(this, pushNotificationDeleteModel, (success, response) -> {
            Log.i("myCheck", "Delete push Response=" + response);
        });
    }

    private void getSavedPagesAndSaveToRealm() {
        BaseCallback callback = new BaseCallback<ModelListPages>() {

            @Override
            public void onSuccess(ModelListPages modelListPages, int status) {
                // A failure while writing pages is caught so the flag below is still set and push
                // registration is not blocked.
                try {
                    RealmDataService.addSavedPagesIdFromDb(modelListPages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isPagesDownloaded = true;
                loginIsSuccess();
            }

            @Override
            public void onFailure(Object cancelObject, String message, int status) {
                // A failed download still counts as done so the user is not kept on this screen.
                isPagesDownloaded = true;
                loginIsSuccess();
            }

            @Override
            public void onInvalidResponse() {

            }
        };

        UserBookmarksRequestManager.getInstance().getSavedFlyerPages(this, callback);
    }

    public void getFavoriteStores() {
        // The store sort choice from settings, resolved with the translation model, is sent as an
        // alias so results come back in that order.
        String sortAlias = Settings.getInstance(this).getStoreSortStrategy(translate).getAlias();

        BaseCallback callback = new BaseCallback<ModelStores>() {

            @Override
            public void onSuccess(ModelStores data, int status) {
                // Replaces every stored favorite store with the downloaded set.
                RealmDataService.deleteAndAddAllFavoriteStores(data);
                isStoresDownloaded = true;
                loginIsSuccess();
            }

            @Override
            public void onFailure(Object cancelObject, String message, int status) {
                isStoresDownloaded = true;
                loginIsSuccess();
            }

            @Override
            public void onInvalidResponse() {

            }
        };

        UserBookmarksRequestManager.getInstance().getFavoriteStores(this, sortAlias, callback);
    }

    private void setupEditTextChangedListener() {
        editTextEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the error text and icons left from an earlier check.
                editTextEmail.setError(null);
                editTextEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (s.length() > 4) {
                    flagEmailValid = checkEmailValidation();
                    checkAndActivateLoginButton();
                } else {
                    flagEmailValid = false;
                    checkAndActivateLoginButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editTextPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The password must have at least two characters: "a" keeps the button inactive,
                // "ab" counts as valid.
                if (s.length() > 1) {
                    flagPasswordValid = true;
                    checkAndActivateLoginButton();
                } else {
                    flagPasswordValid = false;
                    checkAndActivateLoginButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Stores the raw text in mEmail but checks the trimmed text, so surrounding spaces alone do
     * not fail the check.
     */
    private Boolean checkEmailValidation() {
        mEmail = editTextEmail.getText().toString();
        return Utility.isEmailValid(mEmail.trim());
    }

    private void checkAndActivateLoginButton() {
        // Color, enabled and clickable change together so the button never looks active while it
        // ignores taps.
        if (flagEmailValid && flagPasswordValid) {
            buttonLogin.setTextColor(getResources().getColor(R.color.colorOrange));
            buttonLogin.setEnabled(true);
            buttonLogin.setClickable(true);
        } else {
            buttonLogin.setTextColor(getResources().getColor(R.color.colorGrayInactiveButtonText));
            buttonLogin.setEnabled(false);
            buttonLogin.setClickable(false);
        }
    }

    public void showProgress() {
        // Wrapped in runOnUiThread so network callbacks can call it from any thread.
        runOnUiThread(() -> {
            progress.setVisibility(View.VISIBLE);
            buttonBack.setClickable(false);
            buttonForgetPassword.setClickable(false);
            tonen.setClickable(false);
        });
    }

    public void hideProgress() {
        runOnUiThread(() -> {
            progress.setVisibility(View.GONE);
            buttonBack.setClickable(true);
            buttonForgetPassword.setClickable(true);
            tonen.setClickable(true);
        });
    }

    private void finishActivity() {
        // An empty intent goes with the result, so the caller gets a non-null data intent.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    private void loginIsSuccess() {
        // Both download callbacks come here; the first to finish sees one flag still false and
        // returns, and the second starts registration.
        if (isStoresDownloaded && isPagesDownloaded) {
            registerPushNotification();
        }
    }

    /**
     * Maps a LoginEnum value to its translated string. When the model is null, the key is not
     * listed, or the translation is null, the key itself is returned: a null model with
     * LoginEnum.LOGIN gives LoginEnum.LOGIN.getValue().
     */
    private String getTextByKey(String enumValue, TranslationResponseModel translationModel) {

        String text = null;
        if (translationModel != null) {

            if (LoginEnum.WACHTWOORD_VERGETEN.getValue().equals(enumValue)) {
                text = translationModel.getMap().getLOGINFORGETPASSWORD();
            } else if (LoginEnum.INLOGGEN.getValue().equals(enumValue)) {
                text = translationModel.getMap().getSETTINGSLOGIN();
            } else if (LoginEnum.E_MAIL_ADDRESS.getValue().equals(enumValue)) {
                text = translationModel.getMap().getLOGINEMAIL();
            } else if (LoginEnum.WACHTWOORD.getValue().equals(enumValue)) {
                text = translationModel.getMap().getLOGINPASSWORD();
            } else if (LoginEnum.LOGIN.getValue().equals(enumValue)) {
                text = translationModel.getMap().getLOGINLOGINBUTTON();
            } else if (LoginEnum.OK.getValue().equals(enumValue)) {
                text = translationModel.getMap().getACCEPT();
            } else if (LoginEnum.TOON.getValue().equals(enumValue)) {
                text = translationModel.getMap().getLOGINSHOWPASSWORD();
            } else if (LoginEnum.VERBERG.getValue().equals(enumValue)) {
                text = translationModel.getMap().getLOGINHIDEPASSWORD();
            } else if (LoginEnum.JE_E_MAIL.getValue().equals(enumValue)) {
                text = translationModel.getMap().getLOGININVALIDEMAILALERTMESSAGE();
            } else if (LoginEnum.ONGELDIGE_INVOER.getValue().equals(enumValue)) {
                text = translationModel.getMap().getLOGININVALIDEMAILALERTTITLE();
            }
        }
        return text != null ? text : enumValue;
    }

    private void registerPushNotification() {

        String deviceId = SharedPreferencesHelper.getString(this, "push_id_key");
        PushNotificationModel pushNotificationModel = new PushNotificationModel("android", deviceId, "firebase", deviceId);
        // The result and finish run whatever success reports, so a failed registration still ends
        // the login as RESULT_OK.
        pushRequestController.register(pushNotificationModel, (success, response) -> {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        });
    }

    private void openDialog() {
        // A failure callback can arrive after the user has left the screen; showing a dialog on a
        // finishing activity would fail, so it is skipped.
        if (!isDestroyed() && !isFinishing()) {
            Dialog dialog;
            dialog = new Dialog(this);
            // Not cancelable, so only the OK button closes it.
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_login);

            Button buttonOk;
            TextView messageLog, title;
            buttonOk = dialog.findViewById(R.id.buttonOk);
            title = dialog.findViewById(R.id.title);
            messageLog = dialog.findViewById(R.id.messageLog);

            // The same message and title are shown for every login failure, whatever the status
            // code.
            messageLog.setText(getTextByKey(LoginEnum.JE_E_MAIL.getValue(), translate));
            title.setText(getTextByKey(LoginEnum.ONGELDIGE_INVOER.getValue(), translate));
            buttonOk.setText(getTextByKey(LoginEnum.OK.getValue(), translate));

            buttonOk.setOnClickListener((view) -> {
                dialog.cancel();
            });
            dialog.show();
            // Hiding the overlay here turns back on the buttons that showProgress blocked, so the
            // user can try again.
            hideProgress();
        }
    }

    private void onClickResetPassword() {
        // Reset password opens on top of this screen; this activity stays open and returns no
        // result for it.
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Only delegates; there is nothing here to release.
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Margins change only when rotation is allowed; portrait-only devices are locked in
            // onCreate and keep their layout.
            if (!ViewUtil.isPortraitOnly(this)) {
                // The layout params object is edited in place, without setting it again on the
                // view.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                params.rightMargin = (int) getResources().getDimensionPixelSize(R.dimen.loginMarginRL_land);
                params.leftMargin = (int) getResources().getDimensionPixelSize(R.dimen.loginMarginRL_land);
                params.topMargin = (int) getResources().getDimensionPixelSize(R.dimen.loginMArginTOp_land);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!ViewUtil.isPortraitOnly(this)) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                params.rightMargin = (int) getResources().getDimensionPixelSize(R.dimen.loginMarginRL);
                params.leftMargin = (int) getResources().getDimensionPixelSize(R.dimen.loginMarginRL);
                params.topMargin = (int) getResources().getDimensionPixelSize(R.dimen.loginMarginTop);
            }
        }
    }


}
