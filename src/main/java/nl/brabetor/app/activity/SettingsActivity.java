/*
 * Shows the app's settings screen. The screen has a profile header, which shows either a guest
 * login prompt or the user's name and profile-completeness bar, and a fixed list of seven settings
 * rows that open other screens. onCreate wires the views and builds the list with translated
 * labels. The profile is fetched on every resume, restart, or view-model "continue" event.
 * getProfile's callback stores the response in the profile field and then calls setData on the UI
 * thread, which chooses the guest or user header. All labels go through getTextByKey, which falls
 * back to the raw key when a translation is missing.
 */
package nl.brabetor.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.FAQActivity;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.activityV2.SettingsNotificationsActivity;
import nl.brabetor.app.activityV2.UserInfoActivity;
import nl.brabetor.app.adapter.SettingsAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.SettingsEnum;
import nl.brabetor.app.dataModel.ModelSettingsItem;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.UserRequestManager;
import nl.brabetor.app.policy.activity.PrivacyActivity;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SettingsActivity extends BaseActivity implements
        SettingsAdapter.SettingsEventListener, View.OnClickListener {

    /**
     * Settings rows are shown in this RecyclerView inside a NestedScrollView, so the list does not
     * scroll on its own.
     */
    private RecyclerView rv;
    private LinearLayoutManager mLayoutManager;
    private SettingsAdapter adapter;
    private ImageView profileImageView;
    private int profileImageWidth = 50, profileImageHeight = 50;
    private Context context;
    private Button login, btnUserInfo, buttonInloggen;
    private RelativeLayout guestLayout,layoutUSerInfo;
    private boolean isGuest;
    private FrameLayout layoutProgress;
    private ProgressBar progressBar;
    private TextView textProgress, textViewName, textUserInfo,title,settings;
    /**
     * Holds the last valid profile response, and setupUserLayout reads its score and names. It
     * starts as an empty model so that it is never null before the first response.
     */
    private ModelGetProfile profile;
    /**
     * Translation model taken from App once in onCreate. It can be null, and getTextByKey then
     * returns keys unchanged.
     */
    private TranslationResponseModel translate;
    private final String TAG = SettingsActivity.class.getName();

    private NetworkRequestViewModel viewModel;
    private int countResizingLogic;
    private NestedScrollView settingsScrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        translate = App.getInstance().getTranslationModel();
        super.setupBottomToolbar(this, 4, translate);
        profileImageView = findViewById(R.id.my_image_view);

        buttonInloggen = findViewById(R.id.buttonInloggen);

        settingsScrollView = findViewById(R.id.settingsScrollView);

        textViewName = findViewById(R.id.textViewSettingsName);
        guestLayout = findViewById(R.id.guest);
        title = findViewById(R.id.textViewTitle);
        settings = findViewById(R.id.textViewSettings);
        login = findViewById(R.id.buttonInloggen);
        progressBar = findViewById(R.id.progressBar);
        // On devices that are not portrait-only, the progress drawable is tinted with the accent
        // colour.
        if (!ViewUtil.isPortraitOnly(this)) {
            progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        }
        textProgress = findViewById(R.id.textViewPercent);
        layoutUSerInfo = findViewById(R.id.layoutUserInfo);
        textUserInfo = findViewById(R.id.textViewUserInfo);
        btnUserInfo = findViewById(R.id.buttonUserInfo);
        rv = findViewById(R.id.rvSettings);
        context = SettingsActivity.this;
        // The view model is scoped to this activity. setupViewModelRequest must run after
        // viewModel is assigned, because it observes the view model's LiveData.
        viewModel = ViewModelProviders.of(SettingsActivity.this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();

        // Clearing the transformation method stops the button from altering its text, such as
        // upper-casing it, so the translated login label shows as given.
        buttonInloggen.setTransformationMethod(null);
        buttonInloggen.setOnClickListener(this);

        layoutProgress = findViewById(R.id.progressBarLayout);

        mLayoutManager = new LinearLayoutManager(this);
        // The adapter is built here, so getModelSettingsList reads translate, which must already
        // be set above. This activity receives both item-click and click events.
        adapter = new SettingsAdapter(getModelSettingsList(), this,this);

        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
        // Nested scrolling is turned off so the outer NestedScrollView scrolls the list together
        // with the header.
        rv.setNestedScrollingEnabled(false);

        profile = new ModelGetProfile();
        title.setText(getTextByKey(SettingsEnum.INSTELLINGEN.getValue(),translate));
        settings.setText(getTextByKey(SettingsEnum.INSTELLINGEN.getValue(),translate));
    }

    private void setupViewModelRequest() {
        // Observed with this activity as lifecycle owner, so events only arrive while it is
        // started. Only the GET_PROFILE request name triggers a refetch, and null or other events
        // are ignored.
        viewModel.getContinueRequestLiveData().observe(SettingsActivity.this, event -> {
            if(event != null && event.equals(RequestNameEnum.USER_REQUEST_MANAGER__GET_PROFILE.getValue())){
                // Fetch Personal Information
                getProfile();
                Log.i(TAG,"::: - > getProfile");
            }
        });
    }

    @Override
    protected void connectedToNetwork() {
        // context is set in onCreate, so this does nothing if called earlier. The "no_network"
        // flag is removed before recreate(), so one stored flag causes only one recreation.
        if (context != null) {
            String networkState = SharedPreferencesHelper.getString(context, "network_state");
            if (networkState != null && networkState.equals("no_network")) {
                SharedPreferencesHelper.removeData(context, "network_state");
                recreate();
            }
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        // The profile photo is refreshed each time the activity becomes visible, not only on
        // creation.
        AppUtils.handleFBProfilePhoto(profileImageView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is refetched on every resume, so edits made in UserInfoActivity show up on
        // return.
        getProfile();


        Settings settings = Settings.getInstance(this.getApplicationContext());
        // The returned Facebook id is not stored here.
        settings.getFacebookId();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart is followed by onStart and onResume, and onResume also calls getProfile, so a
        // restart sends two profile requests.
        getProfile();
    }

    private void setData() {
        // Guest status comes from the User singleton, not from the profile response, so both
        // header layouts depend on stored user state.
        isGuest = User.getInstance(getApplicationContext()).isGuestUser();
        if (isGuest) {
            guestLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            textProgress.setVisibility(View.GONE);
            layoutUSerInfo.setVisibility(View.GONE);
            textViewName.setText(getTextByKey(SettingsEnum.NIET_INGELOGD.getValue(),translate));
            login.setText(getTextByKey(SettingsEnum.INLOGGEN.getValue(),translate));
        } else {
            guestLayout.setVisibility(View.GONE);
            textProgress.setVisibility(View.VISIBLE);
            layoutUSerInfo.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // setupUserLayout reads profile, which getProfileResponseReceived has just replaced
            // with the valid response.
            setupUserLayout();
            progressBar.setProgress(profile.getCompletenessScore());
        }

    }

    public void getProfile() {
        // The full-screen progress overlay is shown here. Each callback path must hide it again or
        // it stays visible.
        layoutProgress.setVisibility(View.VISIBLE);
        BaseCallback callback = new BaseCallback<ModelGetProfile>(){

            @Override
            public void onFailure(Object response, String responseString, int statusCode) {
                // The callback may run off the main thread, so view changes are posted to the UI
                // thread. The header is left as it was on failure.
                SettingsActivity.this.runOnUiThread(()->{
                    layoutProgress.setVisibility(View.GONE);
                });
            }

            @Override
            public void onSuccess(ModelGetProfile response, int statusCode) {
                // getProfileResponseReceived stores the profile and posts setData. The user cache
                // is then updated, and the bottom toolbar is rebuilt with the same index 4 used in
                // onCreate.
                getProfileResponseReceived(true, response);
                User.getInstance(SettingsActivity.this).updateFilledUserInfo(response);
                SettingsActivity.this.runOnUiThread(() -> setupBottomToolbar(SettingsActivity.this, 4, translate));
            }

            @Override
            public void onInvalidResponse() {
                // On an invalid response, the overlay is hidden but profile is kept and setData is
                // not called.
                getProfileResponseReceived(false, null);
            }
        };
        UserRequestManager.getInstance().getProfile(SettingsActivity.this, callback);
    }

    private void getProfileResponseReceived(boolean isValid, ModelGetProfile response) {
        if (isValid) {
            // profile is assigned before the UI runnable is posted, so setData sees the new value.
            profile = response;
        }

        runOnUiThread(() -> {
            layoutProgress.setVisibility(View.GONE);
            if (isValid)
                setData();
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // On every stop, the "internet_pop_app" preference is written as "closed".
        SharedPreferencesHelper.putString(this, "internet_pop_app", "closed");
    }

    private void setupUserLayout() {

        // The whole user-info row and its button both open UserInfoActivity. These listeners are
        // set again on each successful load, which just replaces the previous ones.
        layoutUSerInfo.setOnClickListener(v -> startActivity(new Intent(SettingsActivity.this, UserInfoActivity.class)));
        btnUserInfo.setOnClickListener(v -> startActivity(new Intent(SettingsActivity.this, UserInfoActivity.class)));

        progressBar.setProgress(profile.getCompletenessScore());

        // The translated template's literal "%d%" token is replaced with the score. For example, a
        // template "X %d% Y" with score 80 becomes "X 80 Y". If the template has no token, it is
        // shown unchanged.
        String s = getTextByKey(SettingsEnum.PROFIEL_COMPLEET.getValue(),translate).replace("%d%",String.valueOf(profile.getCompletenessScore()));
        textProgress.setText(s);
        textUserInfo.setText(getTextByKey(SettingsEnum.BEKIJK_EN.getValue(),translate));
        // The arrow drawable is tinted with MULTIPLY and placed at the right end of the button.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.baseline_navigate_next_black_18dp);
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.imageNavigate), PorterDuff.Mode.MULTIPLY);
        btnUserInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        // Null first or last names would show as the text "null" here.
        String fullName = profile.getFirstName() + " " + profile.getLastName();
        textViewName.setText(fullName);
    }

    private List<ModelSettingsItem> getModelSettingsList() {

        List<ModelSettingsItem> list = new ArrayList<>();

        // The label order here fixes each row's position, and that position is what onItemClick
        // switches on. Index 6 is the app version.
        String[] text = {getTextByKey(SettingsEnum.MIJN_LOCATIE.getValue(),translate),getTextByKey(SettingsEnum.MELDINGEN_EN_BERICHTEN.getValue(),translate),getTextByKey(SettingsEnum.SETTINGSFAQ.getValue(),translate) ,getTextByKey(SettingsEnum.ALGEMENE_VOORVAARDEN.getValue(),translate), getTextByKey(SettingsEnum.PRIVACY_BELEID.getValue(),translate),getTextByKey(SettingsEnum.BEOORDEEL_ONZE_APP.getValue(),translate),getTextByKey(SettingsEnum.APP_VERSIE.getValue(),translate)};
        // settings_has_button must have at least seven entries. A value of 1 marks a row as having
        // a button.
        int[] isButtonAvailable = getResources().getIntArray(R.array.settings_has_button);

        // The bound of seven matches the seven labels above. Each item gets its index as id.
        for (int i = 0; i < 7; i++) {
            list.add(new ModelSettingsItem(i, text[i], isButtonAvailable[i] == 1));
        }

        return list;
    }

    @Override
    public void onItemClick(int position) {
        // Positions follow getModelSettingsList. Position 6, app version, has no case, so tapping
        // it does nothing here.
        switch (position) {
            case 0:
                // Request code 1111 is checked in onActivityResult to refresh the list after the
                // location screen.
                startActivityForResult(new Intent(this, LocationActivity.class), 1111);
                break;
            case 1:
                startActivity(new Intent(this, SettingsNotificationsActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, FAQActivity.class));
                break;
            case 3:
                Intent intent = new Intent(this, PrivacyActivity.class);
                // PrivacyActivity serves two rows, and the "flag" extra picks the content: 1 for
                // the terms row and 2 for the privacy-policy row.
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, PrivacyActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
            case 5:
                // The market: scheme opens this package's store page. The catch below handles
                // devices where no app can handle that URI.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The adapter is updated only when the location screen returns RESULT_OK. A cancel leaves
        // the list unchanged.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            adapter.update();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the welcome flow with the Tag.VISIBLE_CHECK extra set to true.
            // overridePendingTransition must follow startActivity so the slide-up animation
            // applies to this transition.
            case R.id.buttonInloggen:
                Intent i = new Intent(SettingsActivity.this, WelcomeActivity.class);
                i.putExtra(Tag.VISIBLE_CHECK, true);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
                break;
        }
    }

    /**
     * Maps each SettingsEnum value to one getter on the translation map. It returns the key itself
     * when translate is null, when the key has no branch, or when the looked-up text is null. So a
     * missing INLOGGEN translation shows INLOGGEN's enum value.
     */
    private String getTextByKey(String key,TranslationResponseModel translate){
        String text = null;
        if (translate != null){
            if (SettingsEnum.ALGEMENE_VOORVAARDEN.getValue().equals(key)){
                text = translate.getMap().getLICENSENAVIGATIONTITLE();
            }else if (SettingsEnum.APP_VERSIE.getValue().equals(key)){
                text = translate.getMap().getSETTINGSAPPVERSION();
            }else if (SettingsEnum.BEKIJK_EN.getValue().equals(key)){
                text = translate.getMap().getSETTINGSEDITPROFILE();
            }else if (SettingsEnum.MIJN_LOCATIE.getValue().equals(key)){
                text = translate.getMap().getSETTINGSMYLOCATION();
            }else if (SettingsEnum.MELDINGEN_EN_BERICHTEN.getValue().equals(key)){
                text = translate.getMap().getNOTIFICATION_AND_MESSAGES();
            }else if (SettingsEnum.INSTELLINGEN.getValue().equals(key)){
                text = translate.getMap().getSETTINGSNAVIGATIONBARTITLE();
            }else if (SettingsEnum.PRIVACY_BELEID.getValue().equals(key)){
                text = translate.getMap().getSETTINGSPRIVACYPOLICY();
            }else if (SettingsEnum.BEOORDEEL_ONZE_APP.getValue().equals(key)){
                text = translate.getMap().getSETTINGSRATEAPP();
            }else if (SettingsEnum.PROFIEL_COMPLEET.getValue().equals(key)){
                text = translate.getMap().getSETTINGSPROFILECOMPLETENESS();
            }else if (SettingsEnum.NIET_INGELOGD.getValue().equals(key)){
                text = translate.getMap().getNOTLOGGEDINTEXT();
            }else if (SettingsEnum.INLOGGEN.getValue().equals(key)){
                text = translate.getMap().getSETTINGSLOGIN();
            } else if (SettingsEnum.SETTINGSFAQ.getValue().equals(key)){
                text = translate.getMap().getSETTINGSFAQ();
            }

            // Only a non-null translation wins. An empty string is still returned as is.
            if (text != null){
                return text;
            }
        }
        return key;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Left and right margins switch between the landscape and portrait dimensions.
        // Portrait-only devices keep their layout margins. The params object is changed in place.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (!ViewUtil.isPortraitOnly(this)) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) settingsScrollView.getLayoutParams();
                marginLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.settingsMarginLR_land);
                marginLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.settingsMarginLR_land);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (!ViewUtil.isPortraitOnly(this)) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) settingsScrollView.getLayoutParams();
                marginLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.settingsMarginLR);
                marginLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.settingsMarginLR);
            }
        }


    }
}
