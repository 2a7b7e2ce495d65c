/*
 * Both methods follow the same pattern: an authenticated GET with no body, a new NetworkManager
 * bound to the activity, and JSON written back from the untyped body and read into the matching
 * response model. They differ in path, request name and the model type they return.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.conditions.model.GetConditionsResponseModel;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.policy.model.GetPolicyResponseModel;
import nl.brabetor.app.service.BaseCallback;

/**
 * Loads the disclaimer and conditions texts. Both calls pass true to NetworkManager and pass
 * failures on to the callback.
 */
public class PrivacyRequestManager {
    /**
     * Created once by getInstance. The private constructor means the class itself makes the
     * instance, although the field is public.
     */
    public static PrivacyRequestManager instance;

    private PrivacyRequestManager() {

    }

    public static PrivacyRequestManager getInstance() {
        if (instance == null)
            instance = new PrivacyRequestManager();
        return instance;
    }

    /**
     * Fetches the disclaimer text, which is returned as GetPolicyResponseModel.
     */
    public void getPrivacy(AppCompatActivity activity, final BaseCallback<GetPolicyResponseModel> callback) {
        String url = "content/disclaimer";


        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.PRIVACY_REQUEST_MANAGER_GET_PRIVACY);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, true, networkModel, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {
                String json = NetworkManager.gson.toJson(body);
                // The body is converted by writing it to JSON and reading it back as the policy
                // model.
                GetPolicyResponseModel response = NetworkManager.gson.fromJson(json, GetPolicyResponseModel.class);
                callback.onSuccess(response, responseCode);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures pass a null error body and code 0.
                callback.onFailure(null, errorMsg, 0);
            }
        });
    }

    /**
     * Fetches the conditions text into GetConditionsResponseModel. The setup matches getPrivacy
     * apart from path and request name.
     */
    public void getConditions(AppCompatActivity activity, final BaseCallback<GetConditionsResponseModel> callback) {
        String url = "content/conditions";

        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.PRIVACY_REQUEST_MANAGER_GET_CONDITIONS);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, true, networkModel, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {
                String json = NetworkManager.gson.toJson(body);
                GetConditionsResponseModel response = NetworkManager.gson.fromJson(json, GetConditionsResponseModel.class);
                callback.onSuccess(response, responseCode);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures pass a null error body and code 0, as in getPrivacy.
                callback.onFailure(null, errorMsg, 0);
            }
        });
    }
}
