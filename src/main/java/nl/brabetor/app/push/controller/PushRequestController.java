/*
 * Sends push-notification registration and deletion requests and reports each outcome to a
 * PushNotificationCallBack as a result object plus a status string, either "Successfully" or
 * "Error". register enqueues a Retrofit call from the app's network service and judges the HTTP
 * response itself. delete wraps the same callback in a BaseCallback and hands it to
 * PushNotifRequestManager, mapping its success, invalid-response and failure paths onto those two
 * strings.
 */
package nl.brabetor.app.push.controller;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.application.App;
import nl.brabetor.app.network.manager.request.PushNotifRequestManager;
import nl.brabetor.app.push.listener.PushNotificationCallBack;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushRequestController {

    public void register(final PushNotificationModel params, final PushNotificationCallBack callBack) {
        // enqueue returns at once, and one of the two methods below runs later when the request
        // completes.
        App.getInstance().getNetworkService().registerPush(params).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.d("firebase_study", "Token Reg: " + response.code());
                if (response.isSuccessful()) {
                    // Only HTTP 204 counts as success, so a 200 or 201 is still reported as Error.
                    if (response.code() == 204) {
                        callBack.onResponse(response.body(), "Successfully");
                    } else {
                        callBack.onResponse(null, "Error");
                    }
                } else {
                    callBack.onResponse(null, "Error");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Transport and conversion failures give the same null and "Error" as an HTTP
                // error, so callers cannot tell them apart.
                callBack.onResponse(null, "Error");
            }
        });
    }

    public void delete(final AppCompatActivity activity, PushNotificationModel model, final PushNotificationCallBack callBack) {
        // Any status that BaseCallback routes to onSuccess is reported as success here, with no
        // 204 check, unlike register.
        BaseCallback baseCallback = new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object obj, int statusCode) {
                Log.d("firebase_study", "Token Del: onSuccess "+statusCode);
                callBack.onResponse(obj, "Successfully");
            }

            @Override
            public void onInvalidResponse() {
                Log.d("firebase_study", "Token Del: onInvalidResponse ");
                callBack.onResponse(null, "Error");
            }

            @Override
            public void onFailure(Object obj, String msg, int statusCode) {
                Log.d("firebase_study", "Token Del: onFailure "+statusCode);
                callBack.onResponse(null, "Error");
            }
        };

        // The request starts only after the callback is built, and results arrive through
        // baseCallback.
        PushNotifRequestManager.getInstance().deletePushNotification(activity, baseCallback, model);
    }
}
