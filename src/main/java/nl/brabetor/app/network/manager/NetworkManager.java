/*
 * Sends one HTTP request per instance through a shared OkHttp client and Retrofit. It refreshes
 * the access token first when the token has expired or the server answers 401, and falls back to
 * an anonymous token when the refresh fails. The constructor binds the manager to an activity held
 * in a static field and observes that activity's lifecycle, so the dialog list and the activity
 * reference are dropped on destroy. initService checks connectivity: online it hides any
 * no-internet dialog and dispatches the request, while offline it shows the dialog and records the
 * request name. A local broadcast from the dialog buttons then either schedules a recheck or
 * publishes the request name through NetworkRequestViewModel so observers can retry.
 */
package nl.brabetor.app.network.manager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import nl.brabetor.app.PrimitiveTypeSyntaxErrorInterceptorFactory;
import nl.brabetor.app.activityUnregistered.LaunchActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.handler.RetrofitHandler;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.network.model.request.RefreshTokenRequestBody;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.IntentBuilder;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.tabs.ShowDialogEvent;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.DialogBuilder;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkManager {


    /**
     * Built lazily by getSingleClient and shared by every instance, so its interceptor reads
     * noTokenHeaderUrls and the current token on each request rather than once at build time.
     */
    private static OkHttpClient httpClient;
    private NetworkRequestViewModel viewModel;
    private NetworkCallBack callBack;


    private String url;
    private NetworkModel networkModel;


    /**
     * When the given activity differs from the stored static one, the shared observer moves from
     * the old activity to the new one. The url is then stored, possibly with an audience query,
     * and this instance's receiver for dialog clicks is registered.
     */
    public NetworkManager(String url, boolean audience, NetworkModel networkModel, AppCompatActivity context)
    {
        if(context != activity) {
            removeLifeCallback(activity);
            context.getLifecycle().addObserver(activityLifecycleObserver);
        }

        activity = context;


        this.networkModel = networkModel;
        setUrl(url, audience);

        initBroadCast();
    }

    /// endregion

    //region Properties
    /// --------------------------------------------------------
    //#region Properties
    private static Set<String> noTokenHeaderUrls = new HashSet<>();
    /**
     * Filled by showInternetDialog with a fresh Vector each time a dialog is built, and set to
     * null by closeDialogs or on activity destroy, so readers must check for null.
     */
    private static Vector<AlertDialog> dialogs;
    private static final String tAG = NetworkManager.class.getSimpleName();
    /**
     * Name of the request attempted while offline; continueRequest publishes it when the user taps
     * Ok, and while it is empty nothing is published.
     */
    private String requestName = "";

    /**
     * Static, so the activity of the most recently constructed manager is the one every instance
     * uses for dialogs, view models and the refresh call.
     */
    private static AppCompatActivity activity;
    /**
     * Used to turn the refresh response, typed only as Object, into ModelUserInfo by serialising
     * it and parsing it again; the registered factory applies to that parse.
     */
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new PrimitiveTypeSyntaxErrorInterceptorFactory())
            .create();

    //#endregion


    /// endregion

    /// region LifeCycle
    /// --------------------------------------------------------
    //#region LifeCycle
    private static void removeLifeCallback(AppCompatActivity mContext) {
        // Null on the first construction and after ON_DESTROY has cleared the activity.
        if (mContext != null)
            mContext.getLifecycle().removeObserver(activityLifecycleObserver);
    }

    /**
     * On ON_DESTROY this drops the dialog list and clears the static activity, so later calls see
     * null instead of a destroyed activity; it removes itself from whichever activity is stored at
     * that moment.
     */
    private static LifecycleEventObserver activityLifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {

                if (dialogs != null) {
                    dialogs.clear();
                    dialogs = null;
                }

                removeLifeCallback(activity);
                activity = null;
            }
        }
    };

    //#endregion

    /// endregion

    /// region Handlers
    /// --------------------------------------------------------
    private NetworkManager setUrl(String url, boolean audience) {

        this.url = url;

        // A '?' in the url decides the separator, so 'stores' becomes 'stores?audience=ar' and
        // 'stores?page=2' becomes 'stores?page=2&audience=ar'.
        if (audience) {
            this.url = this.url + (url.contains("?") ? "&" : "?")
                    + "audience=ar";
        }
        return this;
    }

    /**
     * Replaces the request description so the same manager can send another call; the url stays as
     * the constructor built it.
     */
    public NetworkManager config(NetworkModel networkModel) {
        this.networkModel = networkModel;
        return this;
    }

    /**
     * The interceptor omits the Authorization header for any request whose full url contains an
     * entry of noTokenHeaderUrls. It then replaces all of the request's headers with appHeaders,
     * so headers set on the request beforehand are replaced.
     */
    private OkHttpClient getSingleClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        boolean useToken = true;

                        String urlString = chain.request().url().toString();

                        // This is a substring match, so a relative path such as
                        // 'auth/token/refresh' matches any absolute url that contains it.
                        for (String noTokenUrl : noTokenHeaderUrls) {
                            if (urlString.contains(noTokenUrl)) {
                                useToken = false;
                                break;
                            }
                        }


                        Request.Builder requestBuilder =
                                chain.request()
                                        .newBuilder()
                                        .headers(appHeaders(useToken));

                        Request request = requestBuilder.build();

                        return chain.proceed(request);
                    })
                    .build();
        }
        return httpClient;
    }

    /**
     * Builds a fresh header set per request so the token is read at send time, and requests
     * retried after a refresh carry the new token.
     */
    private static Headers appHeaders(boolean withToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-consumer-key", "YOUR_CONSUMER_KEY");
        headers.put("x-consumer-secret", "YOUR_CONSUMER_SECRET");
        headers.put("x-agent", "brabetor-app/1.0 (phone; platform=android)");
        if (withToken) {
            headers.put("Authorization", "Bearer " + User.getInstance(App.getAppContext()).getToken());
        }
        return Headers.of(headers);
    }

    /**
     * The set only grows: once a url is added, every later request whose url contains it goes
     * without a token, whatever its own model's flag says.
     */
    private OkHttpClient handleHeader(boolean headerParam) {

        if (!headerParam) {
            noTokenHeaderUrls.add(url);
        }
        return getSingleClient();
    }

    //#endregion

    /// endregion

    /// region InitService
    /// --------------------------------------------------------
    //#region InitService
    public void initService(NetworkCallBack callBack) {
        initService(callBack, true);
    }

    /**
     * checkAccessToken is false for the refresh call itself, so that call neither refreshes first
     * nor retries on 401, which keeps refreshing from repeating itself.
     */
    public void initService(NetworkCallBack callBack, boolean checkAccessToken) {
        if (App.isOnline()) {
            showInternetDialog(false);
            this.callBack = callBack;

            // An expired token triggers a refresh whose success calls initService(callBack) again
            // on this manager, so the original request runs only after the new token is stored.
            if (User.getInstance(App.getAppContext()).isAccessTokenExpired() && checkAccessToken) {
                refreshToken(callBack);
            } else if (networkModel != null) {

                OkHttpClient client = handleHeader(networkModel.getHasAuthToken());

                Object okRequestBody = handleBody(networkModel.getBody());
                Object response = handleResponse(networkModel.getResponse());

                RetrofitHandler handler = new RetrofitHandler();


                // Null for an unknown method type, in which case nothing is sent and the callback
                // is not called.
                Call<Object> myCall = handleRequest(networkModel.getMethodType(), handler, client, okRequestBody, response, url);
                if (myCall != null)
                    myCall.enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {


                            // 401 is tested before isSuccessful. With checking on, the request
                            // refreshes and retries through refreshToken; with it off, the 401
                            // reaches the caller as an ordinary response.
                            if (response.code() == 401) {
                                Log.d(tAG, "401: " + url);

                                if (checkAccessToken) {
                                    Log.i("refreshToken", "401");

                                    refreshToken(callBack);
                                } else {

                                    if (callBack != null) {
                                        callBack.onResponse(response.code(), response.message(),
                                                response.body());
                                    }
                                }
                            } else if (response.isSuccessful()) {


                                Log.i("refreshToken", "isSuccessful");
                                callBack.onResponse(response.code(), response.message(),
                                        response.body());
                                // The dialog receiver is unregistered only after a successful
                                // response; failures leave it listening.
                                unregisterBroadcast();

                            } else {
                                Log.i("refreshToken", "not success:");
                                // Other error statuses report an empty message; their code and
                                // body are not forwarded.
                                callBack.onFailure("");
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            callBack.onFailure(t.getMessage());
                        }
                    });
            }
        } else {
            // Offline: the request name is kept so that a later Ok tap can ask observers to retry
            // it.
            showInternetDialog(true);
            requestName = networkModel.getRequestName();
        }
    }

    /**
     * A NetworkAwareActivity shows the dialog itself, so only the wanted visibility is posted to
     * the activity-scoped ShowDialogEvent; setValue must run on the main thread.
     */
    private void sendDialogShowEvent(boolean showDialog) {
        ShowDialogEvent event = ViewModelProviders.of(activity).get(ShowDialogEvent.class);
        event.getHandle().setValue(showDialog);
    }
    //#endregion

    /// endregion

    /// region RefreshToken
    /// --------------------------------------------------------
    //#region RefreshToken
    public void refreshToken(NetworkCallBack callBack) {
        // Builds a token-less POST carrying the stored refresh token and sends it through a
        // separate manager with checkAccessToken false, so this manager's url, model and callback
        // stay intact for the retry.
        RefreshTokenRequestBody refreshTokenRequestBody = new RefreshTokenRequestBody();
        refreshTokenRequestBody.setRefresh_token(User.getInstance(App.getAppContext()).getRefreshToken());

        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(refreshTokenRequestBody);
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(false);
        networkModel.setRequestName("refreshToken");
        networkModel.setMethodType("post");


        NetworkCallBack networkCallBack = new NetworkCallBack() {
            @Override
            public void onResponse(int status, String message, Object response) {
                Log.i("refreshToken", "status=" + status);

                // Only 200 counts as success; any other status, including other 2xx codes, resets
                // the user to an anonymous session.
                if (status == 200) {


                    String responseString = gson.toJson(response);
                    ModelUserInfo successResponse = gson.fromJson(responseString, ModelUserInfo.class);

                    User.getInstance(App.getAppContext()).updateUserInfo(successResponse);

                    // Retries the original request on the outer manager, with the outer callback
                    // and the refreshed token.
                    initService(callBack);
                } else {
                    resetUser();
                }
            }

            @Override
            public void onFailure(String message) {
                resetUser();
            }
        };


        NetworkManager networkManager = new NetworkManager("auth/token/refresh", true, networkModel, activity);
        networkManager.initService(networkCallBack, false);

    }

    /**
     * Fetches an anonymous token, then either retries the original request when the host is
     * LaunchActivity or restarts at MainActivity. The Facebook id and favourites are cleared at
     * once, without waiting for the token response.
     */
    private void resetUser() {

        Log.d(tAG, "User: reset");

        // fall back to an anonymous token
        getAnonymousToken(new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo responseModel, int statusCode) {
                if (activity instanceof LaunchActivity) {
                    initService(callBack);
                }else {
                    if (activity != null)
                        activity.finish();

                    // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, and
                    // CLEAR_TASK removes the old back stack.
                    App.getAppContext().startActivity(IntentBuilder.create(App.getAppContext(), MainActivity.class).flag(Intent.FLAG_ACTIVITY_NEW_TASK).flag(Intent.FLAG_ACTIVITY_CLEAR_TASK).get());
                }
            }
        });

        // Clear facebook_id & clear favorite
        Settings.getInstance(App.getAppContext()).saveFacebookID("");
        RealmDataService.deleteAllFavoriteStoresAndPages();

    }

    /**
     * On success the new user info is stored and the Facebook id is set to the string "null". With
     * no action callback the current activity is finished instead. On failure only the outer
     * request's callback is told.
     */
    private void getAnonymousToken(SimpleNetCallback<ModelUserInfo> actionCallback) {

        BaseCallback<ModelUserInfo> anonymousCallback = new BaseCallback<ModelUserInfo>() {

            @Override
            public void onInvalidResponse() {
                Log.i("refreshToken", "getAnonymousToken onInvalidResponse");
            }

            @Override
            public void onSuccess(ModelUserInfo responseModel, int statusCode) {

                User.getInstance(App.getAppContext()).updateUserInfo(responseModel);
                Settings.getInstance(App.getAppContext()).saveFacebookID("null");
                Log.i("refreshToken", "getAnonymousToken Success");

                if (actionCallback != null) {
                    actionCallback.onSuccess(responseModel, statusCode);
                } else {
                    if (activity != null) {
                        activity.finish();
                        activity = null;
                    }
                }
            }

            @Override
            public void onFailure(Object o, String s, int i) {
                Log.i("refreshToken", "getAnonymousToken onFailure");

                if (callBack != null)
                    callBack.onFailure(s);
            }
        };


        AuthRequestManager.getInstance().getAnonymousTokens(activity, anonymousCallback);
    }

    //#endregion

    /// endregion

    /// region NetworkRequests
    /// --------------------------------------------------------
    //#region NetworkRequests


    private Call<Object> handleRequest(String methodType, RetrofitHandler handler, OkHttpClient client, Object okRequestBody, Object response, String url) {
        // methodType must equal one of these exact lowercase strings; a null methodType throws
        // from the switch.
        switch (methodType) {
            case "post":
                return handler.getNetworkService(client).post(url, okRequestBody);
            case "put":
                return handler.getNetworkService(client).put(url, okRequestBody);
            case "delete":
                return handler.getNetworkService(client).deleteWithBody(url, okRequestBody);
            case "deleteNonBody":
                return handler.getNetworkService(client).deleteNonBody(url);
            case "get":
                return handler.getNetworkService(client).get(url, okRequestBody);
            case "getNonBody":
                return handler.getNetworkService(client).getNonBody(url);
            case "postWithParams":
                // Only this case reads query parameters from the model.
                return handler.getNetworkService(client).postWithParams(url, networkModel.getParamObject(), okRequestBody);
            case "postWithHeaders":
                // No body is sent here: okRequestBody is ignored.
                return handler.getNetworkService(client).postWithHeaders(url, null);
            default:
                return null;
        }
    }
    //#endregion

    /// endregion

    /// region Broadcasts
    /// --------------------------------------------------------
    //#region Broadcasts

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each manager registers its own receiver, so one tap reaches every registered
            // manager. Clicks are handled while offline, or always for a NetworkAwareActivity
            // host, and once back online the receiver unregisters itself.
            String dialogClicked = intent.getStringExtra("clickName");
            if (dialogClicked != null && broadcastReceiver != null) {
                if (!App.isOnline() || activity instanceof NetworkAwareActivity)
                    handleDialogClicked(dialogClicked);
                if (App.isOnline())
                    unregisterBroadcast();
            }
        }
    };


    /**
     * After unregisterBroadcast has nulled the field, this instance cannot register again.
     */
    private void initBroadCast() {
        if (broadcastReceiver == null)
            return;

        Log.i("myTag", "initBroadCast");


        // The dialog buttons must broadcast this action with the button label in the clickName
        // extra.
        IntentFilter filter = new IntentFilter("dialog_internet_clicked");
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(broadcastReceiver, filter);
    }


    private void unregisterBroadcast() {
        Log.i("myTag", "unregisterBroadcast");
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }


    //#endregion

    /// endregion

    /// region DialogLogic
    /// --------------------------------------------------------
    //#region DialogLogic

    private void handleDialogClicked(String dialogClicked) {
        // Both buttons set internet_pop_app to closed, which showInternetDialog treats as allowing
        // a new dialog. Annuleer schedules a recheck, and Ok publishes the pending request name.
        if (dialogClicked.equals("Annuleer")) {
            SharedPreferencesHelper.putString(App.getAppContext(), "internet_pop_app", "closed");

            handleAnnuleerBtn(true);
        } else if (dialogClicked.equals("Ok")) {
            SharedPreferencesHelper.putString(App.getAppContext(), "internet_pop_app", "closed");
            continueRequest(requestName, true);
        }
    }

    /**
     * Rechecks after 5000 ms and shows the dialog again if still offline. Handler() binds to the
     * calling thread's looper, which is the main thread when called from the local broadcast
     * receiver.
     */
    private void handleAnnuleerBtn(boolean startCounter) {
        if ((activity != null && startCounter && !activity.isFinishing())) {
            Handler handler = new Handler();


            handler.postDelayed(() -> {
                if (!App.isOnline())
                    showInternetDialog(true);
            }, 5000);

        }
    }


    private void showInternetDialog(boolean showDialog) {


        if (activity instanceof NetworkAwareActivity) {
            sendDialogShowEvent(showDialog);
            return;
        }

        if (activity == null || activity.isFinishing())
            return;

        if (showDialog) {
            // A dialog is built only while the preference is empty or set to closed.
            if (SharedPreferencesHelper.getString(activity, "internet_pop_app").isEmpty() || SharedPreferencesHelper.getString(activity, "internet_pop_app").equals("closed")) {
                AlertDialog[] dialog = new AlertDialog[1];

                // Creation runs on the UI thread, and each build replaces dialogs with a new
                // Vector that holds only this dialog.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog[0] = new DialogBuilder(activity).create();

                        dialogs = new Vector<>();
                        dialogs.add(dialog[0]);
                    }
                });

                if (activity != null && !activity.isFinishing() && dialog[0] != null && !dialog[0].isShowing()) {
                    activity.runOnUiThread(() -> {
                        // Connectivity is checked again at show time, so the dialog is not shown
                        // if the connection came back in the meantime.
                        if (!App.isOnline(activity)) {
                            dialog[0].show();
                        }
                    });

                }
            }
        } else {
            // Hiding is attempted only when dialogs exist and the activity is neither finishing
            // nor destroyed.
            if (dialogs != null && !dialogs.isEmpty() && !activity.isFinishing() && !activity.isDestroyed()) {

                activity.runOnUiThread(this::closeDialogs);
            }
        }
    }

    /**
     * Stops at the first showing dialog if the activity is finishing or destroyed, ignores
     * exceptions from dismiss, and drops the list in either case.
     */
    private void closeDialogs() {

        for (AlertDialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                if (activity.isFinishing() || activity.isDestroyed())
                    break;

                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
        dialogs = null;
    }

    private void continueRequest(String requestName, boolean showDialog) {
        Log.i("myTag", "continueRequest");
        // Nothing is published for an empty name, which is the value until an offline attempt
        // stores one.
        if (requestName == null || requestName.isEmpty() || activity == null)
            return;

        // The view model is scoped to the activity, so anything observing it with that activity's
        // ViewModelStore receives the name.
        viewModel = ViewModelProviders.of(activity).get(NetworkRequestViewModel.class);
        viewModel.handleContinueRequest(requestName);
    }
    //#endregion

    /// endregion


    /// region Body
    private Object handleBody(Object networkModel) {
        // Returns the body unchanged.
        return networkModel;
    }

    /// endregion

    /// region Response
    private Object handleResponse(Object networkModel) {
        // Returns the response model unchanged; initService passes the result to handleRequest.
        return networkModel;
    }
    /// endregion

}
