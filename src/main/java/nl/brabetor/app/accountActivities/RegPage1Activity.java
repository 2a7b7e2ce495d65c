/*
 * First registration step: it collects a first and last name and enables Next only while both
 * fields are non-empty. Each field's text watcher updates its own flag and calls
 * checkAndActivateLoginButton, which enables the button only when both flags are true. On click,
 * the names go into a new ModelUserRegistrationForm that is passed to RegPage2Activity with
 * request code 100. When that step returns RESULT_OK, this activity also finishes with RESULT_OK,
 * so a completed registration unwinds through each page.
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
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.RegistrationEnum;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class RegPage1Activity extends BaseActivity {


    ModelUserRegistrationForm mUserRegistrationForm;
    EditText editTextFirstName, editTextLastName;
    Button buttonNext;
    RelativeLayout buttonBack;
    /**
     * Both flags start false because both fields start empty; only the text watchers change them.
     */
    private boolean flagFirstNameValid = false;
    private boolean flagLastNameValid = false;
    private String mFirstName, mLastName;
    private TextView title, name, surName;
    private TranslationResponseModel translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_page1);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        translate = App.getInstance().getTranslationModel();

        title = findViewById(R.id.textViewTitle);
        name = findViewById(R.id.textViewTitleName);
        surName = findViewById(R.id.textViewTitleSurname);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextLastName = findViewById(R.id.editTextLastName);
        buttonNext = findViewById(R.id.buttonNext);
        buttonBack = findViewById(R.id.backTab);

        title.setText(getTextByKey(RegistrationEnum.HOE_HEET.getValue(), translate));
        name.setText(getTextByKey(RegistrationEnum.VOORNAAM.getValue(), translate));
        surName.setText(getTextByKey(RegistrationEnum.ACHTERNAAM.getValue(), translate));
        buttonNext.setText(getTextByKey(RegistrationEnum.VOLGENDE.getValue(), translate));

        buttonBack.setOnClickListener(v -> onBackPressed());
        // Removing the transformation method makes the button show its translated label as given,
        // with no transformation such as all caps.
        buttonNext.setTransformationMethod(null);
        // The button starts disabled, since neither name has been typed yet.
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
        // The names are read as typed, without trimming, and a new form is built on each click.
        mFirstName = editTextFirstName.getText().toString();
        mLastName = editTextLastName.getText().toString();
        mUserRegistrationForm = new ModelUserRegistrationForm();
        mUserRegistrationForm.setFirst_name(mFirstName);
        mUserRegistrationForm.setLast_name(mLastName);
        Intent i = new Intent(this, RegPage2Activity.class);
        i.putExtra(Tag.USER_REGISTRATION_FORM, mUserRegistrationForm);
        // Request code 100 is the value matched in onActivityResult.
        startActivityForResult(i, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel from the back button, leaves this page open so the
        // names can still be edited.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    private void setupEditTextChangedListener() {
        editTextFirstName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any single character counts as a valid name; when the field becomes empty, its
                // flag drops and its compound drawables are cleared.
                if (s.length() > 0) {
                    flagFirstNameValid = true;
                    checkAndActivateLoginButton();
                } else {
                    flagFirstNameValid = false;
                    checkAndActivateLoginButton();
                    editTextFirstName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });

        editTextLastName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    flagLastNameValid = true;
                    checkAndActivateLoginButton();
                } else {
                    editTextLastName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    flagLastNameValid = false;
                    checkAndActivateLoginButton();
                }

            }
        });
    }

    /**
     * Maps the four keys of this page to translated text. It returns the key itself when there is
     * no model or map, when the key is not one of the four, or when the matching value is null.
     * For example, VOLGENDE with a null getNEXT() shows VOLGENDE's value.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {

        String metaData = null;

        if (translate != null && translate.getMap() != null) {
            if (RegistrationEnum.HOE_HEET.getValue().equals(key)) {
                metaData = translate.getMap().getLOGINASKNAME();
            } else if (RegistrationEnum.VOORNAAM.getValue().equals(key)) {
                metaData = translate.getMap().getUSERPAGENAME();
            } else if (RegistrationEnum.ACHTERNAAM.getValue().equals(key)) {
                metaData = translate.getMap().getUSERPAGESURNAME();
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
     * Runs after every edit of either field. The listener is set again each time both names are
     * present; setOnClickListener replaces the previous one, so clicks never stack. When disabled,
     * the existing listener stays attached but gets no clicks.
     */
    private void checkAndActivateLoginButton() {
        if (flagLastNameValid && flagFirstNameValid) {
            buttonNext.setTextColor(getResources().getColor(R.color.colorOrange));
            buttonNext.setEnabled(true);
            buttonNext.setClickable(true);
            buttonNext.setOnClickListener(v -> onClickLoginButton());
        } else {
            buttonNext.setTextColor(getResources().getColor(R.color.colorGrayInactiveButtonText));
            buttonNext.setEnabled(false);
            buttonNext.setClickable(false);
        }
    }
}
