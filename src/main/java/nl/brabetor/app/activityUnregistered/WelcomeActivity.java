/*
 * Runs the welcome screen for a user who is not signed in, offering log-in, account creation,
 * Facebook sign-in or skipping as a guest. Log-in and registration start as child activities; on
 * an OK result this activity finishes with a result that echoes the store and page extras it was
 * started with. Facebook sign-in passes the access token to the auth request manager. On success
 * it wipes guest favourites, stores the user, and downloads favourite stores and saved pages side
 * by side. Two flags shared by those callbacks let the activity finish only after both downloads,
 * and the push registration that follows the stores download, have reported back.
 */
package nl.brabetor.app.activityUnregistered;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.accountActivities.LoginActivity;
import nl.brabetor.app.accountActivities.RegPage1Activity;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.activity.SettingsActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.listener.PushNotificationCallBack;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    private TextView title;
    private TextView textViewDescriptions;
    private TextView description;
    private Button buttonClose;
    private Button buttonRegister;
    private Button buttonLogin;
    private Button buttonRegisterFacebook;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private PushRequestController pushRequestController;
    /**
     * Holds the Facebook user ID once login succeeds; otherwise it stays the four-letter string
     * "null", which is what goToNextViaFacebook then saves.
     */
    private String facebookId = "null";
    private final String TAG = WelcomeActivity.class.getName();
    private TextView buttonGuestFavorite;
    private TranslationResponseModel translate;
    /**
     * Set by the pages and stores callbacks; goToNextViaFacebook finishes only when both are true,
     * so either callback may arrive last.
     */
    boolean isStoresDownloaded = false, isPagesDownloaded = false;
    private View layoutProgress;
    private NetworkRequestViewModel viewModel;
    /**
     * Last token given to continueViaFacebook, reused when the view model asks for the Facebook
     * login request to run again.
     */
    private String faceAccess;
    /**
     * Intent this activity was started with; its storeId, pagePosition, pageId and storeName
     * extras are read on every path that sets a result.
     */
    Intent startIntent ;
    /**
     * Value of the Tag.VISIBLE_CHECK extra, false when absent; true hides the guest (skip) button.
     */
    private boolean check;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the layout, which contains the Facebook LoginButton, is
        // inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_welcome);
        setupActivity();
        setButtonVisibility(check);
    }

    @Override
    protected void onStop() {
        // Marks the internet pop-up preference as closed each time the screen stops.
        SharedPreferencesHelper.putString(this, "internet_pop_app", "closed");
        super.onStop();
    }

    @Override
    protected void connectedToNetwork() {
        // If the stored network state says the screen was reached without a network, the flag is
        // cleared and the screen closes once the connection returns.
        String pop = SharedPreferencesHelper.getString(this , "network_state");
        if( pop != null && pop.equals("no_network") ){
            SharedPreferencesHelper.removeData(this , "network_state");
            finish();
        }
    }

    private void setupActivity() {

        pushRequestController = new PushRequestController();

        title = findViewById(R.id.title);
        textViewDescriptions = findViewById(R.id.textViewDescription);
        description = findViewById(R.id.description );
        layoutProgress = findViewById(R.id.layout_progress);
         startIntent = getIntent();
        this.translate = App.getInstance().getTranslationModel();
        check =  startIntent.getBooleanExtra(Tag.VISIBLE_CHECK, false);


        // Logs the hash of the app signature (used for the Facebook key hash)
        try {
            // Computes a SHA digest of each signing certificate of the app package and logs it
            // Base64-encoded; any failure is only logged and setup carries on.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "nl.brabetor.app",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Throwable e) {
            Log.e(TAG, "onCreate: " +e.getMessage() );
        }

        // setupViewModelRequest reads viewModel, so it has to be assigned first.
        viewModel =
                ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();

        callbackManager = CallbackManager.Factory.create();

        loginButton = findViewById(R.id.loginFacebook);
        // Asks Facebook only for the public profile and email permissions.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The profile request is sent asynchronously, but its callback ignores the result;
                // only the token's user ID and token string are used below.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject objects, GraphResponse response) {
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, first_name, last_name, email," +
                        "gender, birthday, location");
                request.setParameters(parameters);
                request.executeAsync();
                facebookId = loginResult.getAccessToken().getUserId()+"";

                // The token string is handed on before LoginManager logs out, so the backend login
                // still receives it after the local Facebook session ends.
                continueViaFacebook(loginResult.getAccessToken().getToken());
                LoginManager.getInstance().logOut();

            }

            @Override
            public void onCancel() {
                Log.i("facebookLoginTEst", "onCancel()");
            }

            @Override
            public void onError(FacebookException error) {
                if (error != null) Log.i("facebookLoginTEst", "" + error.getMessage());

               // On a Facebook error the backend login is still sent, with an empty token.
               continueViaFacebook("");
            }

        });

        buttonClose = findViewById(R.id.buttonClose);
        buttonRegister = findViewById(R.id.buttonRegister);
        buttonLogin = findViewById(R.id.buttonLogin);
        buttonRegisterFacebook = findViewById(R.id.buttonRegisterFacebook);
        buttonGuestFavorite = findViewById(R.id.btnGuestFavorite);
        // Clearing the transformation method stops the buttons from showing their text in all
        // caps.
        buttonLogin.setTransformationMethod(null);
        buttonRegister.setTransformationMethod(null);
        buttonRegisterFacebook.setTransformationMethod(null);

        // Each label falls back to its LoginEnum key when no translation is available; see
        // getTextByKey.
        buttonGuestFavorite.setText(getTextByKey(LoginEnum.OVERSLAAN.getValue(), translate));
        buttonLogin.setText(getTextByKey(LoginEnum.INLOGGEN.getValue(), translate));
        buttonRegisterFacebook.setText(getTextByKey(LoginEnum.MET_FACEBOOK.getValue(), translate));
        buttonRegister.setText(getTextByKey(LoginEnum.ACCOUNT_AANMAKEN.getValue(), translate));
        textViewDescriptions.setText(getTextByKey(LoginEnum.DOOR_TE.getValue(), translate));
        title.setText(getTextByKey(LoginEnum.WELKOM_BIJ.getValue(), translate));
        description.setText(getTextByKey(LoginEnum.WIL_JE.getValue(), translate));

        buttonClose.setOnClickListener(v -> {
            // The "aaaa" extra, false when absent, decides whether closing opens SettingsActivity,
            // which leaves this screen open, or just closes this screen with the slide-down
            // animation.
            boolean fromSetting = getIntent().getBooleanExtra("aaaa", false);
            if (fromSetting){
                startActivity(new Intent(this, SettingsActivity.class));
            }else{
                finishActivity();
            }
        });

        buttonLogin.setOnClickListener(v -> goToLogin());

        buttonRegister.setOnClickListener(v -> goToRegister());

        // Forwards the click to the Facebook LoginButton so its login flow and the callback
        // registered above are used.
        buttonRegisterFacebook.setOnClickListener(v -> loginButton.callOnClick());

        if (isStoresDownloaded && isPagesDownloaded && this.isFinishing()) {
            System.out.println("isStoresDownloaded && isPagesDownloaded && this.isFinishing()");
        }
    }

    private void setupViewModelRequest() {

        // Maps event names from the view model back to the request they repeat; null or unknown
        // events are ignored. The Facebook retry reuses faceAccess, so it repeats the last token
        // sent.
        viewModel.getContinueRequestLiveData().observe(this, event -> {
            if (event != null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_FAVORITE_STORES.getValue())  ){
                Log.i(TAG, "::: - > getFavoriteStores()"   );
                getFavoriteStores();
            }else if (event != null && event.equals(RequestNameEnum.USER_BOOKMARKS_REQUEST__GET_SAVED_FLYER_PAGES.getValue()) ){
                Log.i(TAG, "::: - >  getSavedPagesAndSaveInRealm()"   );
                getSavedPagesAndSaveInRealm();

            } else if ( event != null && event.equals(RequestNameEnum.AUTH_REQUEST_MANAGER__LOGIN_VIA_FACEBOOK.getValue())){
                Log.i(TAG, "::: - > continueViaFacebook"   );
                continueViaFacebook(faceAccess);
            }

        });


    }

    /**
     * The parameter is the VISIBLE_CHECK value: true removes the guest button from the layout,
     * false shows it and wires the skip action.
     */
    private void setButtonVisibility(boolean isFinishing){
        if ( isFinishing ){
            buttonGuestFavorite.setVisibility(View.GONE);
        }else{
            buttonGuestFavorite.setVisibility(View.VISIBLE);
            buttonGuestFavorite.setOnClickListener(view -> {
                // Echoes the start extras, leaving out zero IDs and a null or empty store name.
                // For example, storeId 12 with no pageId gives a result with only storeId 12.
                int storeId= startIntent.getIntExtra("storeId", 0);
                int pagePosition =  startIntent.getIntExtra("pagePosition", 0);
                int pageId =  startIntent.getIntExtra("pageId", 0);
                String storeName = startIntent.getStringExtra("storeName");

                Intent resultIntent = new Intent();
                if ( storeId != 0 ) resultIntent.putExtra("storeId", storeId);
                if ( pagePosition != 0 ) resultIntent.putExtra("pagePosition",pagePosition);
                if ( pageId != 0 ) resultIntent.putExtra("pageId", pageId);
                if ( storeName != null && ! storeName.isEmpty()) resultIntent.putExtra("storeName", storeName);
                setResult(RESULT_OK, resultIntent);
                finish();
            });
        }
    }


    /**
     * Shows the progress overlay and sends the token to the backend. Stores the token first so a
     * view-model retry sends the same one.
     */
    private void continueViaFacebook(String stringAccessToken) {
        faceAccess = stringAccessToken;
        runOnUiThread(() -> layoutProgress.setVisibility(View.VISIBLE));
        BaseCallback<ModelUserInfo> callback = new BaseCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo result , int tag) {
                // Guest favourites and the push registration are removed before the signed-in
                // user's info is saved and the user's own data is downloaded.
                deleteGuestUserData();
                User.getInstance(App.getAppContext()).updateUserInfo(result);
                downloadDataAndNext();
                Map<String, String> map = new HashMap<>();
                map.put("way_of_loging_in", "facebook");
                // The analytics event carries the login method and the profile ID from the backend
                // result.
                map.put("userId", String.valueOf(result.getUser_profile().getId()));
                BrabetorAnalytics.getInstance().
                        setContext(WelcomeActivity.this).
                        initAnalytics().
                        handleAnalyticsEvent("login", map);

            }

            @Override
            public void onFailure(Object error, String header , int tag) {
                // Failure only hides the overlay; the user stays on this screen.
                layoutProgress.setVisibility(View.INVISIBLE);
                Log.i(TAG, " continueViaFacebook: Failure" );

            }

            @Override
            public void onInvalidResponse() {

            }
        };
        AuthRequestManager.getInstance().loginViaFacebook(this, stringAccessToken, callback);
    }

    private void downloadDataAndNext(){
        // Both downloads start at once; their callbacks meet in goToNextViaFacebook through the
        // two flags.
        getFavoriteStores();
        getSavedPagesAndSaveInRealm();
    }

    private void deleteGuestUserData(){
        // Clears locally stored favourite stores and pages, then removes this device's push
        // registration.
        RealmDataService.deleteAllFavoriteStoresAndPages();
        deletePushNotification();
    }

    private void deletePushNotification(){
        // Sends a delete for the push ID saved under "push_id_key", using it as both ID fields;
        // the response is ignored. The controller is replaced with a fresh instance, which
        // registerFirebase later uses.
        String firebaseId = SharedPreferencesHelper.getString(this, "push_id_key");
        pushRequestController = new PushRequestController();
        pushRequestController.delete ( this, new PushNotificationModel("android", firebaseId, "firebase", firebaseId), new PushNotificationCallBack() {
            @Override
            public void onResponse (Object obj, String token) {}
        } );

    }

    private void getSavedPagesAndSaveInRealm() {
        BaseCallback callback = new BaseCallback<ModelListPages>() {
            @Override
            public void onFailure(Object error, String header , int tag) {
                layoutProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(ModelListPages result , int tag) {
                // A failure while saving pages is only printed; the flag is still set, so the flow
                // can go on without them.
                try {
                    RealmDataService.addSavedPagesIdFromDb(result);
                }catch (Exception e){
                    e.printStackTrace();
                }

                isPagesDownloaded = true;
                goToNextViaFacebook();
            }

            @Override
            public void onInvalidResponse() {

            }
        };

        UserBookmarksRequestManager.getInstance().getSavedFlyerPages(this, callback);
    }

    public void getFavoriteStores() {

        // The favourite stores are requested in the user's chosen store sort order.
        String sortKey =Settings.getInstance( this ).getStoreSortStrategy(translate).getAlias();
        BaseCallback callback = new BaseCallback<ModelStores>() {

            @Override
            public void onSuccess(ModelStores result , int tag) {
                // Replaces the stored favourite stores with the downloaded set, then registers for
                // push. The stores side of goToNextViaFacebook is checked only when that
                // registration answers.
                RealmDataService.deleteAndAddAllFavoriteStores
                        (result);
                isStoresDownloaded = true;
                registerFirebase();
            }

            @Override
            public void onFailure(Object error, String header , int tag) {
                // Hides the overlay through hideProgress, on the UI thread, leaving the flags as
                // they were.
                hideProgress();
            }

            @Override
            public void onInvalidResponse() {

            }
        };

        UserBookmarksRequestManager.getInstance().getFavoriteStores(this ,sortKey, callback);

    }

    private void goToNextViaFacebook() {


        // Called by both the pages callback and the push-registration callback; only the second
        // call finds both flags set and finishes.
        if (isStoresDownloaded && isPagesDownloaded) {
            runOnUiThread(() -> layoutProgress.setVisibility(View.GONE));

            // Saves the captured Facebook user ID before the result is built.
            Settings.getInstance(getApplicationContext() ).saveFacebookID(facebookId);

            int storeId= startIntent.getIntExtra("storeId", 0);
            int pagePosition =  startIntent.getIntExtra("pagePosition", 0);
            int pageId =  startIntent.getIntExtra("pageId", 0);
            String storeName = startIntent.getStringExtra("storeName");

            Intent resultIntent = new Intent();
            if ( storeId != 0 ) resultIntent.putExtra("storeId", storeId);
            if ( pagePosition != 0 ) resultIntent.putExtra("pagePosition",pagePosition);
            if ( pageId != 0 ) resultIntent.putExtra("pageId", pageId);
            // Unlike the guest path, an empty store name is still passed back here; only null is
            // left out.
            if ( storeName != null ) resultIntent.putExtra("storeName", storeName);
            setResult(RESULT_OK, resultIntent);
            finish();

        }


    }

    private void registerFirebase() {
        // Registers the push ID from preferences; goToNextViaFacebook runs whatever the response
        // holds.
        String farebaseId = SharedPreferencesHelper.getString(this, "push_id_key");
        PushNotificationModel pushNotificationModel  =   new PushNotificationModel("android", farebaseId, "firebase", farebaseId);
        pushRequestController.register ( pushNotificationModel, new PushNotificationCallBack() {
            @Override
            public void onResponse (Object obj, String token) {
                goToNextViaFacebook();
            }
        } );
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with the same slide-down animation as the close button.
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // 1000 marks the log-in result in onActivityResult.
        startActivityForResult(intent, 1000); // requestcode = 1000

    }


    private void goToRegister() {
        Intent intent = new Intent(this, RegPage1Activity.class);
        // 1001 marks the registration result in onActivityResult.
        startActivityForResult(intent, 1001); //requestcode=1001
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the Facebook callback manager, which delivers Facebook
        // login results to the LoginButton callback registered in setupActivity.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // After a successful log-in, the start extras are echoed. Zero IDs are left out, and
        // storeName is always put, as "" when it was absent.
        if (requestCode == 1000 && resultCode == RESULT_OK) {

            String storeName= startIntent.getStringExtra("storeName");
            int storeId= startIntent.getIntExtra("storeId", 0);
            int pagePosition =  startIntent.getIntExtra("pagePosition", 0);
            int pageId =  startIntent.getIntExtra("pageId", 0);

         Intent resultIntent = new Intent();
            if ( storeId != 0 ) resultIntent.putExtra("storeId", storeId);
            if ( pagePosition != 0 ) resultIntent.putExtra("pagePosition",pagePosition);
            if ( pageId != 0 ) resultIntent.putExtra("pageId", pageId);
            if ( storeName == null) storeName = "";
            resultIntent.putExtra("storeName",storeName);

            setResult(RESULT_OK, resultIntent);
            finish();
        }

        // After a successful registration, only storeId, if not zero, and storeName, "" when
        // absent, are returned; pagePosition and pageId are read but not put.
        if (requestCode == 1001 && resultCode == RESULT_OK) {

                Intent resultIntent = new Intent();
                String storeName= startIntent.getStringExtra("storeName");
                int storeId= startIntent.getIntExtra("storeId", 0);
                int pagePosition =  startIntent.getIntExtra("pagePosition", 0);
                int pageId =  startIntent.getIntExtra("pageId", 0);
                if ( storeId != 0 ) resultIntent.putExtra("storeId", storeId);
                if ( storeName == null) storeName = "";
                resultIntent.putExtra("storeName",storeName);
                setResult(RESULT_OK, resultIntent);
                finish();
        }
    }

    /**
     * Maps a LoginEnum key to its translated string. It returns the key itself when the model is
     * null, the key matches no branch, or the translation is null. For example, with no model, the
     * INLOGGEN key is returned unchanged.
     */
    private String getTextByKey(String str, TranslationResponseModel model){
        if (model!= null) {
            String modelStr = null;
              if (LoginEnum.INLOGGEN.getValue().equals(str)) {
                modelStr = model.getMap().getSETTINGSLOGIN();
            } else if (LoginEnum.WELKOM_BIJ.getValue().equals(str)) {
                modelStr = model.getMap().getLOGINSTARTWELCOME();
            } else if (LoginEnum.ALTIJD_ALS.getValue().equals(str)) {
                modelStr = model.getMap().getLOGINSTARTINFO1();
            } else if (LoginEnum.EXCLUSIVE_DEALS.getValue().equals(str)) {
                modelStr = model.getMap().getLOGINSTARTINFO2();
            } else if (LoginEnum.BEWAAR_FOLDERS.getValue().equals(str)) {
                modelStr = model.getMap().getLOGINSTARTINFO3();
            } else if (LoginEnum.MET_FACEBOOK.getValue().equals(str)) {
                modelStr = model.getMap().getLOGINSTARTFACEBOOKBUTTON();
            } else if (LoginEnum.ACCOUNT_AANMAKEN.getValue().equals(str)) {
                modelStr = model.getMap().getLOGINSTARTCREATEACCOUNTBUTTON();
            } else if (LoginEnum.DOOR_TE.getValue().equals(str)) {
                modelStr = model.getMap().getLOGINSTARTDISCLAIMER();
            } else if (LoginEnum.OVERSLAAN.getValue().equals(str)) {
                modelStr = model.getMap().getLOGIN_SKIP_BUTTON2();
            } else if (LoginEnum.WIL_JE.getValue().equals(str)) {
                modelStr = model.getMap().getLOGIN_DESCRIPTION();
            }

            if (modelStr != null) return modelStr;
        }
        return str;
    }

    private void finishActivity(){
        // Sets the no_slide and slide_down animation pair for this screen's closing transition.
        overridePendingTransition(R.anim.no_slide, R.anim.slide_down);
        finish();
    }

    public void showProgress() {
        // Both progress helpers post through runOnUiThread, so callbacks may call them without
        // regard to thread.
        runOnUiThread(() -> layoutProgress.setVisibility(View.VISIBLE));
    }

    public void hideProgress() {
        runOnUiThread(() -> layoutProgress.setVisibility(View.GONE));

    }

}
