/*
 * Shows the signed-in user's profile as an editable form and sends edits back through
 * UserInfoPresenter. onCreate fills translated captions and wires listeners, then calls
 * presenter.viewIsReady; the presenter's contract callbacks (setupUserInfo, checkData,
 * showProgress, updateButton and others) fill the form and start change tracking. The save
 * button's text colour is the only "unsaved changes" flag: watchers turn it orange when a field
 * differs from the loaded profile, and the back button reads that colour to decide whether to ask
 * before leaving. Dates are shown as dd/MM/yyyy and sent as yyyy/MM/dd; update() builds a fresh
 * ModelGetProfile from the fields and hands it to presenter.saveProfile.
 */
package nl.brabetor.app.activityV2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DialogsEnum;
import nl.brabetor.app.constants.enums.UserEnum;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.presenter.UserInfoPresenter;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Acts as the date picker's callback target and as the view side of the presenter contract; the
 * presenter drives it through the ContractView methods below.
 */
public class UserInfoActivity extends BaseActivity implements
        DatePickerDialog.OnDateSetListener, UserInfoPresenter.ContractView {

    private EditText editTextFirstName, editTextLastName, editTextPostcode, editTextStreetNumber,
                    editTextAddition;
    private TextView editTextDateOfBirth;
    private ImageView profileImageView;
    private RelativeLayout back;
    private TextView name, surName, gender, postCode, streetNumber, suffix, birthday, textViewGender,
            title;
    /**
     * Profile last passed to setupUserInfo; the date picker and the change checks read it, so it
     * must be set before they run.
     */
    private ModelGetProfile profile;
    UserInfoPresenter presenter;
    private Button buttonSave, buttonLogOut;
    private View lineLogOut;
    private FrameLayout layoutProgress;
    private static boolean isFirstTimeToSetBirthday;
    TextView textViewMain;
    private LinearLayout layout;
    private int profileImageWidth = 50;
    private int profileImageHeight = 50;
    private int countResizingLogic;
    private TranslationResponseModel translate;
    /**
     * Gender choices in the order unknown, man, woman, all translated; update() and setupUserInfo
     * map these same labels to and from "male", "female" and "unknown".
     */
    private String[] listItems;

    /**
     * The order here matters: translate is fetched before the toolbars and captions that read it,
     * and the presenter is attached before viewIsReady, which comes last so any callbacks find
     * every view already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        translate = App.getInstance().getTranslationModel();
        // Tab index 4 is used when the launching intent carries no TAB_SELECTED_INDEX extra.
        int index = getIntent().getIntExtra(TAB_SELECTED_INDEX, 4);
        setupBottomToolbar(this, index, translate);
        setupTopToolbar();
        presenter = new UserInfoPresenter(this);
        presenter.attachView(this);
        layoutProgress = findViewById(R.id.progressBarLayout);
        initViews();
        setupActivity();
        presenter.viewIsReady();
        if (this.isFinishing()) {
            System.out.println("finishing");
        }

        // Hide the bottom layout while the soft keyboard takes up the screen
        final View activityRootView = findViewById(R.id.layoutId);
        // Treats a height gap larger than 200dp between the root view and this layout as the soft
        // keyboard being open. Example at density 3: root 1920px, layout 1100px, gap 820px >
        // 600px, so the bottom layout is hidden.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        if (heightDiff > dpToPx(UserInfoActivity.this, 200)) {
                            layout.setVisibility(View.GONE);
                        }
                        else {
                            layout.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }


    /**
     * Scales by the display density, e.g. 200dp at density 2.0 gives 400px.
     */
    public static float dpToPx(Context context, float valueInDp) {

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, context.getResources().getDisplayMetrics());
    }


    private void setupTopToolbar() {
        back = findViewById(R.id.backTab);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Orange text means a watcher saw an unsaved edit, so the user is asked to save or
                // discard; any other colour leaves at once.
                if (buttonSave.getCurrentTextColor() == getResources().getColor(R.color.colorOrange)) {
                    showDiolog();
                }
                else {
                    finishActivity();
                }
            }
        });
    }


    @Override
    protected void connectedToNetwork() {

        // Recreates only when the stored "network_state" is "no_network", and removes that flag
        // first so a later reconnect does not recreate the screen again.
        String data = SharedPreferencesHelper.getString(UserInfoActivity.this, "network_state");
        if (data != null) {
            if (data.equals("no_network")) {
                SharedPreferencesHelper.removeData(UserInfoActivity.this, "network_state");
                recreate();
            }
        }
    }

    /**
     * Sets the translated captions of the field labels; getTextByKey falls back to the key text
     * when no translation is loaded.
     */
    private void initViews() {

        name = findViewById(R.id.textName);
        surName = findViewById(R.id.textSurname);
        gender = findViewById(R.id.textGender);
        postCode = findViewById(R.id.textViewPostcode);
        streetNumber = findViewById(R.id.textViewStreetNumber);
        suffix = findViewById(R.id.textViewAddition);
        birthday = findViewById(R.id.textViewDateOfBirth);

        name.setText(getTextByKey(UserEnum.VOORNAME.getValue(), translate));
        surName.setText(getTextByKey(UserEnum.ACHTERNAAM.getValue(), translate));

        gender.setText(getTextByKey(UserEnum.GESLACHT.getValue(), translate));

        postCode.setText(getTextByKey(UserEnum.POSTCODE.getValue(), translate));

        streetNumber.setText(getTextByKey(UserEnum.STRAATNUMMER.getValue(), translate));

        suffix.setText(getTextByKey(UserEnum.TOEVOEGING.getValue(), translate));

        birthday.setText(getTextByKey(UserEnum.GEBOORTEDATUM.getValue(), translate));


    }


    private void setupActivity() {

        profileImageView = findViewById(R.id.circleImageView);
        textViewMain = findViewById(R.id.textViewProfileMain);
        lineLogOut = findViewById(R.id.lineLogOut);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextLastName = findViewById(R.id.editTextLastName);
        textViewGender = findViewById(R.id.editTextGender);
        editTextPostcode = findViewById(R.id.editTextPostcode);
        editTextStreetNumber = findViewById(R.id.editTextStreetNumber);
        editTextAddition = findViewById(R.id.editTextAddition);
        editTextDateOfBirth = findViewById(R.id.editTextDateOfBirth);
        layout = findViewById(R.id.lineaar);
        title = findViewById(R.id.textViewTitle);
        buttonSave = findViewById(R.id.buttonSave);
        buttonLogOut = findViewById(R.id.buttonLogOut);
        // A null transformation turns off the button's all-caps transform, so translated captions
        // show exactly as given.
        buttonLogOut.setTransformationMethod(null);
        buttonSave.setTransformationMethod(null);


        title.setText(getTextByKey(UserEnum.INSTELLINGEN.getValue(), translate));
        buttonSave.setText(getTextByKey(UserEnum.OPSLAAN.getValue(), translate));
        buttonLogOut.setText(getTextByKey(UserEnum.UITLOGGEN.getValue(), translate));

        listItems = new String[]{getTextByKey(UserEnum.UNKNOWN.getValue(), translate),
                getTextByKey(UserEnum.MAN.getValue(), translate),
                getTextByKey(UserEnum.WOMAN.getValue(), translate)};

        textViewGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                presenter.showGenderDialog(listItems, textViewGender, profile);
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes the keyboard and drops field focus before saving; false asks the save
                // path to keep this screen open.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                hideCursor();

                update(false);
            }
        });
        editTextDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatePickerDialog datePickerDialog;
                // The picker expects a zero-based month
                int month = Integer.parseInt(editTextDateOfBirth.getText().toString().substring(3, 5)) - 1;
                Calendar calendar = Calendar.getInstance();
                // With no stored birth date the picker opens on today's day and month in 1980, the
                // same default getDateForPage shows in the field.
                if (profile.getDateOfBirth() == null) {
                    datePickerDialog = DatePickerDialog.newInstance(
                            UserInfoActivity.this, 1980, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
                else {
                    // Year comes from characters 6 to 10 and day from 0 to 2 of the dd/MM/yyyy
                    // text.
                    datePickerDialog = DatePickerDialog.newInstance(
                            UserInfoActivity.this,
                            Integer.parseInt(editTextDateOfBirth.getText().toString()
                                    .substring(6, 10)),
                            month,
                            Integer.parseInt(editTextDateOfBirth.getText().toString()
                                    .substring(0, 2)));
                }

                datePickerDialog.setLocale(ModelDateRangeDto.locale());
                datePickerDialog.setCancelText(getTextByKey(UserEnum.ANULLEER.getValue(), translate));
                datePickerDialog.setOkText(getTextByKey(UserEnum.KLAAR.getValue(), translate));
                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");


            }
        });

        buttonLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                presenter.logout();
            }
        });
    }
    /**
     * Making each field non-focusable drops its focus and cursor; enabling focus in touch mode
     * again lets the user tap back into it.
     */
    private void hideCursor(){

        editTextFirstName.setFocusable(false);
        editTextLastName.setFocusable(false);
        editTextStreetNumber.setFocusable(false);
        editTextPostcode.setFocusable(false);
        editTextAddition.setFocusable(false);

        editTextFirstName.setFocusableInTouchMode(true);
        editTextLastName.setFocusableInTouchMode(true);
        editTextStreetNumber.setFocusableInTouchMode(true);
        editTextPostcode.setFocusableInTouchMode(true);
        editTextAddition.setFocusableInTouchMode(true);
    }

    /**
     * All three TextWatcher callbacks redo the same check, so the save colour follows every
     * keystroke; the colour reflects chekChanges against the given profile, not just this field.
     */
    private void editTextListen(EditText editText, final ModelGetProfile profile) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (chekChanges(profile)) {
                    buttonSave.setTextColor(getResources().getColor(R.color.colorOrange));
                }
                else {
                    buttonSave.setTextColor(getResources().getColor(R.color.imageNavigate));
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (chekChanges(profile)) {
                    buttonSave.setTextColor(getResources().getColor(R.color.colorOrange));
                }
                else {
                    buttonSave.setTextColor(getResources().getColor(R.color.imageNavigate));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (chekChanges(profile)) {
                    buttonSave.setTextColor(getResources().getColor(R.color.colorOrange));
                }
                else {
                    buttonSave.setTextColor(getResources().getColor(R.color.imageNavigate));
                }
            }
        });
    }


    /**
     * Sets the JVM default locale and rewrites the base context's resource configuration, so later
     * resource lookups through that context use the new language.
     */
    public static void setLocale(String lang, Activity activity) {

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = activity.getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config, activity
                .getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Builds a new profile from the form only; blank names become null, while blank suffix,
     * postcode and birth date become empty strings. isFinishActivity is passed through unchanged
     * to saveProfile.
     */
    private void update(boolean isFinishActivity) {
        ModelGetProfile data = new ModelGetProfile();

        String firstName = editTextFirstName.getText().toString().trim();
        if (firstName.length() > 0) {
            data.setFirstName(firstName);
        }
        else {
            data.setFirstName(null);
        }

        String lastName = editTextLastName.getText().toString().trim();
        if (lastName.length() > 0) {
            data.setLastName(lastName);
        }
        else {
            data.setLastName(null);
        }

        String addition = editTextAddition.getText().toString().trim();
        if (addition.length() > 0) {
            data.setStreetNumberSuffix(addition);
        }
        else {
            data.setStreetNumberSuffix("");
        }

        String streetNumber = editTextStreetNumber.getText().toString().trim();
        // Anything that is not all digits, or that overflows int during parsing, is sent without a
        // street number.
        if (streetNumber.matches("[0-9]+") && streetNumber.length() > 0) {
            try {
                data.setStreetNumber(Integer.parseInt(streetNumber));
            } catch (NumberFormatException e) {
                data.setStreetNumber(null);
            }
        }
        else {
            data.setStreetNumber(null);
        }

        // Maps the shown translated label back to the stored value; any label other than the man
        // or woman caption, including the unknown one, becomes "unknown".
        String gender = textViewGender.getText().toString();
        if (gender.length() > 0) {
            if (gender.equals(getTextByKey(UserEnum.MAN.getValue(), translate))) {
                data.setGender("male");
            }
            else if (gender.equals(getTextByKey(UserEnum.WOMAN.getValue(), translate))) {
                data.setGender("female");
            }
            else {
                data.setGender("unknown");
            }
        }
        else {
            data.setGender("unknown");
        }

        // Postcode is trimmed and upper-cased, e.g. "1234 ab" is sent as "1234 AB".
        String zipCode = editTextPostcode.getText().toString().trim().toUpperCase();
        if (zipCode.length() > 0) {
            data.setZipCode(zipCode);
        }
        else {
            data.setZipCode("");
        }

        String dateOfBirth = editTextDateOfBirth.getText().toString().trim();
        // Converts the shown dd/MM/yyyy to yyyy/MM/dd, e.g. "07/03/1990" becomes "1990/03/07".
        String parseDate = getDateForPage(dateOfBirth, false);
        if (parseDate.length() > 0 && !parseDate.equals("N/A")) {
            data.setDateOfBirth(parseDate);
        }
        else {
            data.setDateOfBirth("");
        }

        presenter.saveProfile(data, isFinishActivity);
    }

    /**
     * Cuts fixed character positions, so input shorter than 10 characters throws. ISO input
     * "1990-03-07T00:00:00" gives "07/03/1990"; page input "07/03/1990" gives "1990/03/07"; null
     * or empty gives today's day and month in 1980 as dd/MM/yyyy, whatever the flag.
     */
    public String getDateForPage(String date, boolean isIsoFormat) {

        if (date != null && !date.equals("")) {
            if (isIsoFormat) {
                String year = date.substring(0, 4);
                String monthOfYear = date.substring(5, 7);
                String daysOfMonth = date.substring(8, 10);
                return daysOfMonth + "/" + monthOfYear + "/" + year;
            }
            else {
                String year = date.substring(6, 10);
                String monthOfYear = date.substring(3, 5);
                String daysOfMonth = date.substring(0, 2);
                return year + "/" + monthOfYear + "/" + daysOfMonth;
            }
        }
        else {
            Calendar calendar = Calendar.getInstance();
            return String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)) + "/" +
                    String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "/" + 1980;
        }
    }

    public void onDestroy() {

        // The presenter is released before the activity's own teardown runs.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker's month is zero-based, so one is added; year 1990, month 2, day 7 gives
        // "07/03/1990".
        String m = String.format("%02d", (monthOfYear + 1));
        String d = String.format("%02d", dayOfMonth);
        String birth = d + "/" + m + "/" + year;
        editTextDateOfBirth.setText(birth);
        isFirstTimeToSetBirthday = true;

        if (!editTextDateOfBirth.getText().equals(getDateForPage(profile.getDateOfBirth(), true))) {
            buttonSave.setTextColor(getResources().getColor(R.color.colorOrange));
        }
        else {
            buttonSave.setTextColor(getResources().getColor(R.color.imageNavigate));
        }
    }

    @Override
    public void showProgress() {

        layoutProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {

        layoutProgress.setVisibility(View.GONE);
    }

    /**
     * Fills the form from the loaded profile; null names, postcode and street number leave those
     * fields unchanged, while the suffix is always set.
     */
    @Override
    public void setupUserInfo(ModelGetProfile data) {

        profile = data;
        if (data.getFirstName() != null) {
            editTextFirstName.setText(data.getFirstName().trim());
        }

        if (data.getLastName() != null) {
            editTextLastName.setText(data.getLastName().trim());
        }

        if (data.getZipCode() != null) {
            editTextPostcode.setText(data.getZipCode());
        }

        if (data.getStreetNumber() != null) {
            editTextStreetNumber.setText(String.valueOf(data.getStreetNumber()));
        }
        if (data.getGender() == null) {

            textViewGender.setText(getTextByKey(UserEnum.UNKNOWN.getValue(), translate));
        }
        else {
            // Null, empty or unrecognised gender values all show the unknown caption.
            if (data.getGender() == null || data.getGender().equals("")) {

                textViewGender.setText(getTextByKey(UserEnum.UNKNOWN.getValue(), translate));
            }

            else if (data.getGender().equals("male")) {

                textViewGender.setText(getTextByKey(UserEnum.MAN.getValue(), translate));
            }
            else if (data.getGender().equals("female")) {

                textViewGender.setText(getTextByKey(UserEnum.WOMAN.getValue(), translate));
            }
            else {
                textViewGender.setText(getTextByKey(UserEnum.UNKNOWN.getValue(), translate));
            }
        }

        editTextAddition.setText(data.getStreetNumberSuffix());

        if (data.getDateOfBirth() != null) {

            String dateToSet = "";
            // Values longer than 10 characters are taken as ISO timestamps and converted to
            // dd/MM/yyyy; shorter ones are shown unchanged.
            if (data.getDateOfBirth().length() > 10) {
                dateToSet = getDateForPage(data.getDateOfBirth(), true);
            }
            else {
                dateToSet = data.getDateOfBirth();
            }

            editTextDateOfBirth.setText(dateToSet);
        }
        else {
            editTextDateOfBirth.setText(getDateForPage("", true));
        }

        // The profile photo is handled for every user; a Facebook id other than the string "null"
        // shows the Facebook caption, otherwise non-guest users get the e-mail caption and guests
        // keep the layout's text.
        Settings settingsInstance = Settings.getInstance(getApplicationContext());
        String facebookId = settingsInstance.getFacebookId();
        AppUtils.handleFBProfilePhoto(profileImageView);
        if (!"null".equals(facebookId)) {
            textViewMain.setVisibility(View.VISIBLE);
            textViewMain.setText(getTextByKey(UserEnum.FACEBOOK_PROFILE.getValue(), translate));
        }
        else if (!User.getInstance(getApplicationContext()).isGuestUser()) {
            textViewMain.setText(getTextByKey(UserEnum.EMAILPROFILE.getValue(), translate));
        }
    }

    /**
     * Returns true when first name, last name, postcode, birth date or suffix differs from a
     * non-null stored value, e.g. stored "Anna" with field "Ann". Null stored values are skipped,
     * and street number and gender are not compared here.
     */
    private boolean chekChanges(ModelGetProfile profile) {

        if (profile.getFirstName() != null && !profile.getFirstName().equals(String.valueOf(editTextFirstName.getText())) ||
                profile.getLastName() != null && !profile.getLastName().equals(String.valueOf(editTextLastName.getText())) ||
                profile.getZipCode() != null && !profile.getZipCode().equals(String.valueOf(editTextPostcode.getText())) ||
                profile.getDateOfBirth() != null && !getDateForPage(profile.getDateOfBirth(), true).equals(String.valueOf(editTextDateOfBirth.getText())) ||
                profile.getStreetNumberSuffix() != null && !profile.getStreetNumberSuffix().equals(String.valueOf(editTextAddition.getText()))) {
            return true;
        }
        return false;
    }

    /**
     * Writes "unknown" into the given profile when its gender is null, then compares it with the
     * label mapped back by getGenderForNL.
     */
    private boolean isGenderChange(ModelGetProfile profile) {

        if (profile.getGender() == null) {
            profile.setGender("unknown");
        }
        if (!profile.getGender().equals(getGenderForNL(textViewGender))) {
            return true;
        }
        return false;
    }

    private void checkgenderChange(ModelGetProfile profile) {

        if (isGenderChange(profile)) {
            buttonSave.setTextColor(getResources().getColor(R.color.colorOrange));
        }
        else {
            buttonSave.setTextColor(getResources().getColor(R.color.imageNavigate));
        }
    }

    /**
     * Only the man and woman captions map to a value; any other label returns an empty string.
     */
    private String getGenderForNL(TextView textViewGender) {

        String gender = "";
        if (textViewGender.getText().equals(getTextByKey(UserEnum.MAN.getValue(), translate))) {
            gender = "male";
        }
        else if (textViewGender.getText().equals(getTextByKey(UserEnum.WOMAN.getValue(), translate))) {
            gender = "female";
        }
        return gender;
    }

    /**
     * The dialog cannot be cancelled, so the user must pick: the positive button discards edits
     * and finishes, the negative one saves with isFinishActivity true before dismissing.
     */
    private void showDiolog() {

        final Dialog dialog = new Dialog(UserInfoActivity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location);

        TextView title = dialog.findViewById(R.id.title);
        Button buttonPositive = dialog.findViewById(R.id.buttonPositive);
        Button buttonNegative = dialog.findViewById(R.id.buttonNegative);

        title.setText(getTextByKey(DialogsEnum.JE_WIJZIGINGEN.getValue(), translate));
        buttonNegative.setText(getTextByKey(DialogsEnum.OPSLAAN.getValue(), translate));
        buttonPositive.setText(getTextByKey(DialogsEnum.VERWIJDEREN.getValue(), translate));

        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                finish();
            }
        });

        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                update(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void finishActivity() {

        finish();
    }

    /**
     * Rebuilds the bottom toolbar with tab 4 selected.
     */
    @Override
    public void setupBottomTab() {

        setupBottomToolbar(this, 4, translate);
    }

    /**
     * Adds a new watcher to each listed field on every call, each bound to the profile passed in;
     * gender is checked once, only when the flag is set.
     */
    @Override
    public void checkData(ModelGetProfile profile, boolean isGenderChange) {

        editTextListen(editTextFirstName, profile);
        editTextListen(editTextLastName, profile);
        editTextListen(editTextPostcode, profile);
        editTextListen(editTextStreetNumber, profile);
        editTextListen(editTextAddition, profile);
        if (isGenderChange) {
            checkgenderChange(profile);
        }
    }

    /**
     * Returns the save button to the neutral colour, so the back button no longer prompts.
     */
    @Override
    public void updateButton() {

        buttonSave.setTextColor(getResources().getColor(R.color.imageNavigate));
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Writes the "internet_pop_app" flag as "closed" each time the screen stops.
        SharedPreferencesHelper.putString(UserInfoActivity.this, "internet_pop_app", "closed");
    }


    /**
     * Looks up the caption for a UserEnum or DialogsEnum key in the translation map. The key
     * itself is returned when no model is loaded, no branch matches, or the mapped value is null,
     * so the screen always shows some text.
     */
    private String getTextByKey(String key, TranslationResponseModel translationDto) {

        if (translationDto != null) {

            String value = null;

            if (UserEnum.INSTELLINGEN.getValue().equals(key)) {
                value = translationDto.getMap().getSETTINGSNAVIGATIONBARTITLE();
            }
            else if (UserEnum.WIJZIG.getValue().equals(key)) {
                value = translationDto.getMap().getUODATE();
            }
            else if (UserEnum.OPSLAAN.getValue().equals(key)) {
                value = translationDto.getMap().getSAVECHANGES();
            }
            else if (UserEnum.FACEBOOK_PROFILE.getValue().equals(key)) {
                value = translationDto.getMap().getLOGINFACEBOOKTEXT();
            }
            else if (UserEnum.VOORNAME.getValue().equals(key)) {
                value = translationDto.getMap().getUSERPAGENAME();
            }
            else if (UserEnum.ACHTERNAAM.getValue().equals(key)) {
                value = translationDto.getMap().getUSERPAGESURNAME();
            }
            else if (UserEnum.GESLACHT.getValue().equals(key)) {
                value = translationDto.getMap().getUSERPAGEGENDER();
            }
            else if (UserEnum.POSTCODE.getValue().equals(key)) {
                value = translationDto.getMap().getUSERPAGEPOSTCODE();
            }
            else if (UserEnum.STRAATNUMMER.getValue().equals(key)) {
                value = translationDto.getMap().getUSERPAGESTREETNUMBER();
            }
            else if (UserEnum.TOEVOEGING.getValue().equals(key)) {
                value = translationDto.getMap().getUSERPAGESTREETNAMESUFFIX();
            }
            else if (UserEnum.GEBOORTEDATUM.getValue().equals(key)) {
                value = translationDto.getMap().getUSERPAGEBIRTHDATE();
            }
            else if (UserEnum.UITLOGGEN.getValue().equals(key)) {
                value = translationDto.getMap().getUSERPAGELOGOUT();
            }
            else if (UserEnum.ANULLEER.getValue().equals(key)) {
                value = translationDto.getMap().getCANCEL();
            }
            else if (UserEnum.KLAAR.getValue().equals(key)) {
                value = translationDto.getMap().getOK();
            }
            else if (UserEnum.EMAILPROFILE.getValue().equals(key)) {
                value = translationDto.getMap().getLOGINEMAILTEXT();
            }
            else if (UserEnum.UNKNOWN.getValue().equals(key)) {
                value = translationDto.getMap().getUSERPAGEGENDERUNKNOWN();
            }
            else if (UserEnum.MAN.getValue().equals(key)) {
                value = translationDto.getMap().getUSERPAGEGENDERMAN();
            }
            else if (UserEnum.WOMAN.getValue().equals(key)) {
                value = translationDto.getMap().getUSERPAGEGENDERWOMAN();
            }
            else if (DialogsEnum.JE_WIJZIGINGEN.getValue().equals(key)) {
                value = translationDto.getMap().getSAVECHANGESALERTTITLE();
            }
            else if (DialogsEnum.OPSLAAN.getValue().equals(key)) {
                value = translationDto.getMap().getSAVECHANGESALERTSAVEBUTTON();
            }
            else if (DialogsEnum.VERWIJDEREN.getValue().equals(key)) {
                value = translationDto.getMap().getDELETE();
            }

            if (value != null) {
                return value;
            }
        }
        return key;
    }
}
