/*
 * Sends authentication requests: anonymous tokens, login with a form, and login with a Facebook
 * access token. Each method builds a NetworkModel for a POST, hands it to a new NetworkManager
 * bound to the calling activity, and turns the untyped response into a ModelUserInfo for the
 * caller's BaseCallback. Only the anonymous call leaves out the auth token and then registers the
 * stored push id again. Each failure path passes a null or placeholder error object and a fixed
 * code, either 401 or 0.
 */
package nl.brabetor.app.network.manager.request;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserLoginForm;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.network.model.request.ContinueViaFacebookRequestBody;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.utils.DeviceUtils;

public class AuthRequestManager {
    /**
     * Created on the first getInstance call and reused after that. The field is public, so other
     * code can also replace or clear it.
     */
    public static AuthRequestManager instance;

    public static AuthRequestManager getInstance() {
        if (instance == null) {
            instance = new AuthRequestManager();
        }
        return instance;
    }

    /**
     * The constructor is public, so callers can make more instances beside the one held in the
     * field.
     */
    public AuthRequestManager() {
    }

    /**
     * Requests a fresh anonymous session. The request is sent without an auth token, so it also
     * works when no user credentials exist yet.
     */
    public void getAnonymousTokens(final AppCompatActivity activity, final BaseCallback<ModelUserInfo> callback) {
        String url = "auth/token/anonymous";
        NetworkModel networkModel = new NetworkModel();
        // An empty object is sent as the POST body, because the endpoint needs no input.
        networkModel.setBody(new Object());
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(false);
        networkModel.setRequestName(RequestNameEnum.AUTH_REQUEST_MANAGER__GET_ANONYMOUS_TOKENS);
        networkModel.setMethodType("post");
        NetworkManager manager = new NetworkManager(url, true, networkModel, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {
                // The body arrives as an untyped object, so it is written back to JSON and read
                // again as ModelUserInfo. The same conversion is used by every response handler in
                // these managers.
                String json = NetworkManager.gson.toJson(body);
                ModelUserInfo response = NetworkManager.gson.fromJson(json, ModelUserInfo.class);
                // The caller is told of success first, and only then does the push registration
                // below start. The caller's follow-up work never waits on it.
                callback.onSuccess(response, responseCode);
                // Register the stored push id again for the new anonymous session
                DeviceUtils.deviceToken(App.getAppContext(), s -> {
                    // The value passed to this lambda is not used. The key saved in shared
                    // preferences is what gets registered, and an empty or missing key skips
                    // registration.
                    String tempPushIdKey = SharedPreferencesHelper.getString(App.getAppContext(), "push_id_key");
                    if (!TextUtils.isEmpty(tempPushIdKey)) {
                        // The same stored key fills both id fields of the model. The registration
                        // result is ignored, so a failed registration does not reach the caller.
                        new PushRequestController().register(new PushNotificationModel("android", tempPushIdKey, "firebase",tempPushIdKey), (responseCode1, url1) -> {
                        });
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                // Any failure here reaches the caller as code 401 with a null error body, whatever
                // the real cause was.
                callback.onFailure(null,errorMsg, 401);
            }
        }, false);

    }

    /**
     * Posts the login form as the request body with the auth token attached.
     */
    public void login(AppCompatActivity activity, ModelUserLoginForm form, final BaseCallback<ModelUserInfo> callback) {
        String url = "auth/login";
        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(form);
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.AUTH_REQUEST_MANAGER__LOGIN);
        networkModel.setMethodType("post");
        NetworkManager manager = new NetworkManager(url, true, networkModel, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {
                String json = NetworkManager.gson.toJson(body);
                ModelUserInfo response = NetworkManager.gson.fromJson(json, ModelUserInfo.class);
                callback.onSuccess(response, responseCode);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Login failures use code 0 and an empty placeholder object, not null. Callers
                // that check the error object see a non-null value here.
                callback.onFailure(new Object(), errorMsg, 0);
            }
        });
    }

    /**
     * Wraps the Facebook access token in a request body and posts it. Success is converted the
     * same way as login.
     */
    public void loginViaFacebook(AppCompatActivity activity, String accessToken, final BaseCallback<ModelUserInfo> callback) {
        String url = "auth/facebook";
        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(new ContinueViaFacebookRequestBody(accessToken));
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.AUTH_REQUEST_MANAGER__LOGIN_VIA_FACEBOOK);
        networkModel.setMethodType("post");
        NetworkManager manager = new NetworkManager(url, true, networkModel, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {
                String json = NetworkManager.gson.toJson(body);
                ModelUserInfo response = NetworkManager.gson.fromJson(json, ModelUserInfo.class);
                callback.onSuccess(response, responseCode);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures are reported as 401 with a null error body, as in the anonymous token
                // call.
                callback.onFailure(null,errorMsg, 401);
            }
        });
    }

}
