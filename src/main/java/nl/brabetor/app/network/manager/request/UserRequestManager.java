/*
 * Sends the current user's account requests: reading and updating the profile, and registering.
 * Each method fills a NetworkModel, hands it with the activity to a new NetworkManager and maps
 * the response into the caller's BaseCallback. Failures here are reported with code 400, where the
 * other request managers use 0. The only state kept between calls is the lazily created singleton.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;

import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

public class UserRequestManager {

    // Singleton
    public static UserRequestManager instance = null;

    private UserRequestManager() {}

    /**
     * Creates the instance on the first call and returns that same object on every call after it.
     */
    public static UserRequestManager getInstance() {

        if (instance == null)
            instance = new UserRequestManager();

        return instance;
    }


    /**
     * Reads the profile. It is the only request in these managers built with true as
     * NetworkManager's second argument.
     */
    public void getProfile(AppCompatActivity activity, BaseCallback<ModelGetProfile> callback) {
        String url = "users/current/profile";
        NetworkModel model = new NetworkModel();
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.USER_REQUEST_MANAGER__GET_PROFILE);
        model.setMethodType("getNonBody");
        NetworkManager manager = new NetworkManager(url, true, model, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                // Any exception, whether from the Gson round trip or from the caller's onSuccess,
                // is caught and becomes onInvalidResponse without printing a stack trace.
                try {
                    String json = NetworkManager.gson.toJson(anyObject);
                    ModelGetProfile modelGetProfile = NetworkManager.gson.fromJson(json, ModelGetProfile.class);
                    callback.onSuccess(modelGetProfile, status);
                } catch (Exception e){
                    callback.onInvalidResponse();
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                // Every failure, whatever its cause, reaches the caller as code 400 with the
                // original message.
                callback.onFailure(null, failureMessage, 400);
            }
        });

    }

    /**
     * Posts the registration form as the request body and reads the reply as ModelUserInfo through
     * the Gson round trip.
     */
    public void register(AppCompatActivity activity, BaseCallback<ModelUserInfo> callback, ModelUserRegistrationForm bodyParam) {
        String url = "users/register";

        NetworkModel model = new NetworkModel();
        model.setBody(bodyParam);
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.USER_REQUEST_MANAGER__REGISTER);
        model.setMethodType("post");
        NetworkManager manager = new NetworkManager(url, false, model, activity);

        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                String json = NetworkManager.gson.toJson(anyObject);

                try {
                    ModelUserInfo info = NetworkManager.gson.fromJson(json, ModelUserInfo.class);
                    callback.onSuccess(info, status);
                } catch (IllegalStateException | JsonSyntaxException exception) {
                }
            }

            @Override
            public void onFailure(String message) {
                // The incoming message is not passed on, so callers get an empty message and code
                // 400 for every failure.
                callback.onFailure(null, "", 400);
            }
        });
    }

    /**
     * Sends the edited profile as a PUT body to the same path that getProfile reads. The response
     * body is ignored: any response reaching onResponse yields true with its status.
     */
    public void updateProfile(AppCompatActivity activity, BaseCallback<Boolean> callback, ModelGetProfile bodyParam) {
        String url = "users/current/profile";

        NetworkModel model = new NetworkModel();
        model.setBody(bodyParam);
        model.setHaveParam(false);
        model.setHasAuthToken(true);
        model.setRequestName(RequestNameEnum.USER_REQUEST_MANAGER__UPDATE_PROFILER);
        model.setMethodType("put");
        NetworkManager manager = new NetworkManager(url, false, model, activity);

        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int status, String response, Object anyObject) {
                callback.onSuccess(true, status);
            }

            @Override
            public void onFailure(String failureMessage) {
                callback.onFailure(null, failureMessage, 400);
            }
        });
    }
}
