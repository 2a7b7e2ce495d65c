/*
 * Final registration step: it shows translated confirmation texts and, when the user continues,
 * downloads the user's favourite stores and saved flyer pages before finishing with RESULT_OK. The
 * two downloads run side by side, and each success callback sets its own flag and calls
 * onClickNext. onClickNext finishes only once both flags are set, so the two responses can arrive
 * in either order. Resend submits the registration form again from the intent extra, stores the
 * returned user info, and then starts the same pair of downloads. The view model can post a
 * request name, and the observer runs the matching one of three operations again.
 */
package nl.brabetor.app.accountActivities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.RegistrationEnum;
import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.network.manager.request.UserRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class RegFinishActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = RegFinishActivity.class.getName();
    /**
     * Stays null when the intent carries no form extra, and registration() passes it on as it is.
     */
    ModelUserRegistrationForm mUserRegistrationForm;
    private TextView title, massageOne, massageTwo;
    Button buttonNext, buttonResend;
    private TranslationResponseModel translate;
    private NetworkRequestViewModel viewModel;

    /**
     * Each flag is set only by its own success callback and is never reset here, so once both are
     * true any later onClickNext call finishes at once.
     */
    boolean isStoresDownloaded = false;
    boolean isPagesDownloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_finish);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM) != null) {
            mUserRegistrationForm = getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM);
        }
        translate = App.getInstance().getTranslationModel();

        // The view model is scoped to this activity, and observing with this activity as owner
        // ties delivery of posted names to its lifecycle.
        viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();

        title = findViewById(R.id.textViewTitle);
        massageOne = findViewById(R.id.textViewTitleMassage1);
        massageTwo = findViewById(R.id.textViewMassage);
        buttonNext = findViewById(R.id.buttonNext);
        buttonResend = findViewById(R.id.buttonResend);

        buttonNext.setOnClickListener(this);
        buttonResend.setOnClickListener(this);

        title.setText(getTextByKey(RegistrationEnum.GEFELICITEERD.getValue(), translate));
        massageOne.setText(getTextByKey(RegistrationEnum.ER_IS_EEN_MAIL.getValue(), translate));
        massageTwo.setText(getTextByKey(RegistrationEnum.BEVESTIG.getValue(), translate));
        buttonNext.setText(getTextByKey(RegistrationEnum.GA_DOOR.getValue(), translate));
        buttonResend.setText(getTextByKey(RegistrationEnum.STUUR_OPNIEUW.getValue(), translate));

    }

    private void setupViewModelRequest() {
        viewModel.getContinueRequestLiveData().observe(this, continueRequest -> {
            // Names that are null or match none of the three RequestNameEnum values are ignored.
            if (continueRequest != null && continueRequest.equals(RequestNameEnum.USER_REQUEST_MANAGER__REGISTER.getValue())) {
                Log.i(TAG, ":::- > registration");
                registration();
            } else if (continueRequest != null && continueRequest.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_FAVORITE_STORES.getValue())) {
                Log.i(TAG, ":::- > getFavoriteStores");
                getFavoriteStores();
            } else if (continueRequest != null && continueRequest.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_SAVED_FLYER_PAGES.getValue())) {
                Log.i(TAG, ":::- > getSavedPagesAndSaveToRealm");
                getSavedPagesAndSaveToRealm();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonNext:
                downloadDataAndNext();
                break;

            case R.id.buttonResend:
                onClickResend();
                break;

        }
    }

    @Override
    protected void connectedToNetwork() {
        // A stored "no_network" marker means the screen should be rebuilt. The marker is removed
        // before recreate(), so a later call finds no marker and does not recreate again.
        String status = SharedPreferencesHelper.getString(this, "network_state");
        if ((status != null) && (status.equals("no_network"))) {
            SharedPreferencesHelper.removeData(this, "network_state");
            recreate();
        }
    }

    /**
     * Both requests start without waiting for each other. For example, if pages arrive first,
     * isPagesDownloaded becomes true but onClickNext does nothing; when stores arrive, both flags
     * are true and the activity finishes.
     */
    private void downloadDataAndNext() {
        getFavoriteStores();
        getSavedPagesAndSaveToRealm();
    }

    private void getSavedPagesAndSaveToRealm() {
        BaseCallback callback = new BaseCallback<ModelListPages>() {
            @Override
            public void onSuccess(ModelListPages response, int responseCode) {
                // An exception while saving the pages is printed and swallowed, so the flag is
                // still set and finishing is not blocked by the local save.
                try {
                    RealmDataService.addSavedPagesIdFromDb(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                isPagesDownloaded = true;
                onClickNext();
            }

            @Override
            public void onFailure(Object response, String msg, int errorCode) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };

        UserBookmarksRequestManager.getInstance().getSavedFlyerPages(this, callback);
    }

    public void getFavoriteStores() {

        // The sort alias comes from the current store sort setting, resolved with the translation
        // model, and is sent with the request.
        String sort = Settings.getInstance(this).getStoreSortStrategy(translate).getAlias();

        BaseCallback callback = new BaseCallback<ModelStores>() {
            @Override
            public void onSuccess(ModelStores response, int responseCode) {
                // Replaces the locally stored favourite stores with the response before marking
                // stores as downloaded.
                RealmDataService.deleteAndAddAllFavoriteStores(response);
                isStoresDownloaded = true;
                onClickNext();
            }

            @Override
            public void onFailure(Object response, String msg, int errorCode) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };

        UserBookmarksRequestManager.getInstance().getFavoriteStores(this, sort, callback);
    }

    /**
     * Acts as the join point for the two download callbacks and runs after each of them succeeds.
     */
    private void onClickNext() {
        if (isStoresDownloaded && isPagesDownloaded) {
            Intent resultIntent = new Intent();
            // The result carries no data; only RESULT_OK is returned to the caller.
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    private void onClickResend() {
        registration();
    }

    /**
     * Sends the held form to the register endpoint. On success the User singleton is updated
     * through the application context, and the download pair then runs, so resend also leads to
     * finishing once both downloads succeed.
     */
    private void registration() {

        BaseCallback callback = new BaseCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo response, int responseCode) {
                User.getInstance(App.getAppContext()).updateUserInfo(response);
                downloadDataAndNext();
            }

            @Override
            public void onFailure(Object response, String msg, int errorCode) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };

        UserRequestManager.getInstance().register(this, callback, mUserRegistrationForm);
    }

    /**
     * Maps each registration key to its translated text. If there is no translation model, or the
     * key has no matching entry or its value is null, the key itself is shown. As in RegPage1, a
     * null getMap() also falls back to the key.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {

        String metaData = null;
        if (translate != null && translate.getMap() != null) {
            if (RegistrationEnum.GEFELICITEERD.getValue().equals(key)) {
                metaData = translate.getMap().getLOGINSUCCESSTITLE();
            } else if (RegistrationEnum.ER_IS_EEN_MAIL.getValue().equals(key)) {
                metaData = translate.getMap().getLOGINEMAILSENTMESSAGE();
            } else if (RegistrationEnum.BEVESTIG.getValue().equals(key)) {
                metaData = translate.getMap().getLOGINSUCCESSMESSAGE();
            } else if (RegistrationEnum.GA_DOOR.getValue().equals(key)) {
                metaData = translate.getMap().getCONTINUE();
            } else if (RegistrationEnum.STUUR_OPNIEUW.getValue().equals(key)) {
                metaData = translate.getMap().getrESENT();
            }

            if (metaData != null) {
                return metaData;
            }
        }
        return key;
    }

}
