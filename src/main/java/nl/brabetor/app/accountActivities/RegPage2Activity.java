/*
 * Second registration step: it takes the form built on page one and adds an email address and the
 * mailing-list opt-in. Every edit re-runs the email check, which sets flagEmailValid, and
 * checkAndActivateLoginButton mirrors that flag onto the Next button. On click the email is
 * checked again, and the trimmed address and the switch state go into the form, which is passed to
 * RegPage3Activity with request code 100. A RESULT_OK from that step is passed back by finishing
 * with RESULT_OK.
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

import androidx.appcompat.widget.SwitchCompat;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.RegistrationEnum;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class RegPage2Activity extends BaseActivity {


    ModelUserRegistrationForm mUserRegistrationForm;
    private boolean flagEmailValid = false;
    private TextView mail, title;
    EditText editTextEmail;
    SwitchCompat mSwitch;
    Button buttonNext;
    RelativeLayout buttonBack;
    private String mEmail;
    private TranslationResponseModel translate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_page2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        translate = App.getInstance().getTranslationModel();
        // When no form extra is present, back navigation is requested.
        if(getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM)==null){
            onBackPressed();
        }
        App.getInstance().getTranslationModel();
        mUserRegistrationForm = getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM);

        mail = findViewById(R.id.textViewTitleMail);
        title = findViewById(R.id.textViewTitle);

        editTextEmail = findViewById(R.id.editTextEmail);
        mSwitch = findViewById(R.id.switch1);
        buttonNext = findViewById(R.id.buttonLogin);
        buttonBack = findViewById(R.id.backTab);

        title.setText(getTextByKey(RegistrationEnum.EN_JE_E_MAIL.getValue(), translate));
        mail.setText(getTextByKey(RegistrationEnum.E_MAIL_ADDRESS.getValue(), translate));
        mSwitch.setText(getTextByKey(RegistrationEnum.IK_ONTVANG.getValue(), translate));
        buttonNext.setText(getTextByKey(RegistrationEnum.VOLGENDE.getValue(), translate));

        buttonBack.setOnClickListener(v -> onBackPressed());
        // The listener is attached once here; the disabled state keeps it from firing until an
        // email passes validation.
        buttonNext.setOnClickListener(v -> onClickLoginButton());
        buttonNext.setEnabled(false);
        buttonNext.setClickable(false);
        buttonNext.setTextColor(getResources().getColor(R.color.colorGrayInactiveButtonText));
        setupEditTextChangedListener();
    }

    @Override
    protected void connectedToNetwork() {
        String status = SharedPreferencesHelper.getString(this, "network_state");
        if ((status != null) && (status.equals("no_network"))) {
            SharedPreferencesHelper.removeData(this, "network_state");
            recreate();
        }
    }

    private void onClickLoginButton() {
        // Validation runs again on click because the field may have changed since the last text
        // event. The address stored in the form is the trimmed text.
        boolean emailIsValid = checkEmailValidation();
        if (emailIsValid) {
            // The opt-in is taken from the switch at click time, not tracked while it changes.
            boolean subscribe = mSwitch.isChecked();
            mEmail = editTextEmail.getText().toString().trim();
            mUserRegistrationForm.setSubscribe_mailinglist(subscribe);
            mUserRegistrationForm.setEmail(mEmail);
            Intent i = new Intent(this, RegPage3Activity.class);
            i.putExtra(Tag.USER_REGISTRATION_FORM, mUserRegistrationForm);
            startActivityForResult(i, 100);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 100 closes this page; other results leave the email
        // editable.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    private void setupEditTextChangedListener() {
        editTextEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit clears any error, the compound drawables and the background tint
                // before the new value is checked.
                editTextEmail.setError(null);
                editTextEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                editTextEmail.getBackground().clearColorFilter();
                if (checkEmailValidation()) {
                    flagEmailValid = true;
                    checkAndActivateLoginButton();
                } else {
                    flagEmailValid = false;
                    checkAndActivateLoginButton();
                }
            }
        });
    }



    /**
     * Maps the four keys of this page to translated text. It falls back to the key when there is
     * no translation model, when the key is unknown, or when the matching value is null.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {

        String metaData = null;
        if (translate != null) {
            if (RegistrationEnum.EN_JE_E_MAIL.getValue().equals(key)) {
                metaData = translate.getMap().getLOGINASKEMAIL();
            } else if (RegistrationEnum.E_MAIL_ADDRESS.getValue().equals(key)) {
                metaData = translate.getMap().getLOGINEMAIL();
            } else if (RegistrationEnum.IK_ONTVANG.getValue().equals(key)) {
                metaData = translate.getMap().getLOGINSUBSCRIBEMESSAGE();
            } else if (RegistrationEnum.VOLGENDE.getValue().equals(key)) {
                metaData = translate.getMap().getNEXT();
            }

            if (metaData != null) {
                return metaData;
            }
        }

        return key;
    }

    /**
     * As a side effect it stores the raw field text in mEmail; onClickLoginButton then overwrites
     * it with the trimmed value before putting it into the form.
     */
    private Boolean checkEmailValidation() {
        mEmail = editTextEmail.getText().toString();
        // Surrounding whitespace is ignored for this check and for the value that is sent.
        return Utility.isEmailValid(mEmail.trim());

    }


    /**
     * The button state follows flagEmailValid alone: orange and clickable when true, grey and
     * disabled otherwise.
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
