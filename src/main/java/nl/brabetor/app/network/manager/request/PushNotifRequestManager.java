/*
 * Unregisters a push notification record by sending a DELETE with the model as the body. Results
 * are logged and then passed to the caller's callback. Unlike the other request managers, the
 * response body goes to onSuccess unchanged, with no model conversion.
 */
package nl.brabetor.app.network.manager.request;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;

public class PushNotifRequestManager {
    /**
     * Set on the first getInstance call. It is public.
     */
    public static PushNotifRequestManager instance;

    private PushNotifRequestManager() {

    }

    public static PushNotifRequestManager getInstance() {
        if (instance == null)
            instance = new PushNotifRequestManager();
        return instance;
    }

    /**
     * The callback comes before the model in the parameter list, unlike most other managers.
     */
    public void deletePushNotification(AppCompatActivity appCompatActivity, BaseCallback<Object> baseCallback, PushNotificationModel pushNotificationModel) {
        NetworkModel networkModel = new NetworkModel();

        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        // The push model is the request body, so the DELETE carries data as well as the path.
        networkModel.setBody(pushNotificationModel);
        networkModel.setRequestName(RequestNameEnum.PUSH_NOTIF_REQUEST__DELETE_NOTIF);
        networkModel.setMethodType("delete");

        // The delete goes to the registration path. The server tells removal from registration
        // apart only by the HTTP method.
        NetworkManager networkManager = new NetworkManager("push-notifications/register", false, networkModel, appCompatActivity);
        networkManager.initService(new NetworkCallBack() {

            @Override
            public void onResponse(int responseCode, String url, Object body) {
                Log.i("myCheck", "deletePushNotification OnResponse");
                // The callback's type parameter is Object, so the raw body is passed on without
                // mapping.
                baseCallback.onSuccess(body, responseCode);
            }

            @Override
            public void onFailure(String errorMsg) {
                // errorMsg must not be null, because toString() is called on it.
                Log.i("myCheck", "deletePushNotification onFailure" + errorMsg.toString());
                // Failures pass a null error body and code 0.
                baseCallback.onFailure(null, errorMsg, 0);
            }
        });
    }


}
