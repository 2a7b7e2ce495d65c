/*
 * Screen for requesting a password reset by email. The send button is enabled once the field holds
 * more than four characters, while the real format check, Utility.isEmailValid on the trimmed
 * text, runs only on click. Passing that check opens ResetPasswordFinishActivity and closes this
 * screen; failing it does nothing visible. How the back tab leaves depends on a boolean extra sent
 * by the caller.
 */
package nl.brabetor.app.accountActivities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class ResetPasswordActivity extends BaseActivity {

    Button buttonNext;
    EditText editTextEmail;
    private String mEmail;
    RelativeLayout buttonBack;
    boolean isExtra = true;
    private TextView title, massage, mail;
    /**
     * Set only by the length test in onTextChanged and read by checkAndActivateLoginButton to
     * enable or grey out the button.
     */
    private boolean flagEmailValid = false;
    private TranslationResponseModel translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resset_password);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        translate = App.getInstance().getTranslationModel();

        editTextEmail = findViewById(R.id.editTextEmail);
        title = findViewById(R.id.textViewTitle);
        massage = findViewById(R.id.textViewTitleMassage);
        mail = findViewById(R.id.textViewTitleEmail);
        buttonNext = findViewById(R.id.buttonLogin);
        buttonBack = findViewById(R.id.backTab);

        // Labels fall back to the enum key string when no translation is found.
        title.setText(getTextByKey(LoginEnum.WACHTWOORD_VERGETEN.getValue(), translate));
        massage.setText(getTextByKey(LoginEnum.VOER_JE.getValue(), translate));
        mail.setText(getTextByKey(LoginEnum.E_MAIL_ADDRESS.getValue(), translate));
        buttonNext.setText(getTextByKey(LoginEnum.VERSTUUR.getValue(), translate));
        buttonBack.setOnClickListener(v -> {
            // A missing extra counts as true, so any caller that does not pass false gets the
            // slide-down exit. Only an explicit false uses the normal back behaviour.
            if (getIntent().getBooleanExtra("aaa", true)){
                finishActivity();
            }else {
                onBackPressed();
            }
        });
        buttonNext.setOnClickListener(v -> onClickNextButton());

        // Removing the button's transformation method shows the translated label exactly as given,
        // instead of the default button text transformation.
        buttonNext.setTransformationMethod(null);
        buttonNext.setEnabled(false);
        buttonNext.setClickable(false);
        buttonNext.setTextColor(getResources().getColor(R.color.colorGrayInactiveButtonText));

        setupEditTextChangedListener();
    }

    @Override
    protected void connectedToNetwork() {
        String state = SharedPreferencesHelper.getString(this, "network_state");
        if (state != null && state.equals("no_network")) {
            SharedPreferencesHelper.removeData(this, "network_state");
            this.recreate();
        }
    }

    /**
     * Validation failure leaves the screen unchanged with no error shown; success replaces this
     * screen with the confirmation screen.
     */
    private void onClickNextButton() {
        if (checkEmailValidation()) {
            mEmail = editTextEmail.getText().toString();
            Intent i = new Intent(ResetPasswordActivity.this, ResetPasswordFinishActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void setupEditTextChangedListener() {
        /*Check Edit Text Email data this section*/
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any error text, icon or background tint on the field is cleared on every
                // keystroke, so feedback from an earlier state does not linger.
                editTextEmail.setError(null);
                editTextEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                editTextEmail.getBackground().clearColorFilter();

                if (s.length() > 4) {
                    flagEmailValid = true;
                    checkAndActivateLoginButton();
                } else {
                    flagEmailValid = false;
                    checkAndActivateLoginButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Also stores the raw text in mEmail; the check itself runs on the trimmed copy.
     */
    private Boolean checkEmailValidation() {
        mEmail = editTextEmail.getText().toString();
        return Utility.isEmailValid(mEmail.trim());
    }

    /**
     * The transition is set just before finish so the screen slides down instead of using the
     * default exit.
     */
    private void finishActivity() {
        overridePendingTransition(R.anim.no_slide, R.anim.slide_down);
        finish();
    }

    /**
     * Same fallback as elsewhere: the key itself is returned when the model is null, the key is
     * unknown, or the translation is null.
     */
    private String getTextByKey(String getKey, TranslationResponseModel model) {
        String foundValue = null;
        if (model != null) {
            if (LoginEnum.WACHTWOORD_VERGETEN.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINFORGETPASSWORD();
            } else if (LoginEnum.E_MAIL_ADDRESS.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINEMAIL();
            } else if (LoginEnum.VERSTUUR.getValue().equals(getKey)) {
                foundValue = model.getMap().getSEND();
            } else if (LoginEnum.VOER_JE.getValue().equals(getKey)) {
                foundValue = model.getMap().getLOGINENTEREMAIL();
            }

            if (foundValue != null) {
                return foundValue;
            }else {
                return getKey;
            }
        }else {
            return getKey;
        }
    }
    /**
     * Only colour and enablement change; the click listener set in onCreate stays attached.
     */
    private void checkAndActivateLoginButton() {
        if (flagEmailValid) {
            buttonNext.setTextColor(getResources().getColor(R.color.colorOrange));
            buttonNext.setEnabled(true);
            buttonNext.setClickable(true);

        } else {
            buttonNext.setTextColor(getResources().getColor(R.color.colorGrayInactiveButtonText));
            buttonNext.setEnabled(false);
            buttonNext.setClickable(false);
        }
    }

}
