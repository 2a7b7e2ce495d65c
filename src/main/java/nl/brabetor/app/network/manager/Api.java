package nl.brabetor.app.network.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.AppProps;
import nl.brabetor.app.webservice.ApiService;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * App properties and tracking: page views, flyer impressions and the flyers' tracking pixels. Tracking
 * is fire and forget; a failed call is only logged.
 */
public class Api {
    private static final String TAG = Api.class.getSimpleName();

    /**
     * Starts empty, so its getters give the built-in default city and location until
     * updateAppPropsData has read the server's.
     */
    public static AppProps appProps = new AppProps();

    /**
     * Plain client for tracking pixels: they live on other hosts, so no app headers are sent.
     */
    private static OkHttpClient pixelClient;

    private Api() {
    }

    /**
     * Reads the app properties from the server and keeps them in appProps; on failure the previous
     * ones stay. The callback always runs, on the main thread.
     */
    public static void updateAppPropsData(Runnable callback) {
        ApiService service = service();
        // No App or service yet: nothing is requested and the callback still runs.
        if (service == null) {
            runOnMain(callback);
            return;
        }
        service.appProperties().enqueue(new Callback<AppProps>() {
            @Override
            public void onResponse(Call<AppProps> call, Response<AppProps> response) {
                // A successful reply without a body also keeps the previous properties.
                if (response.isSuccessful() && response.body() != null) {
                    appProps = response.body();
                } else {
                    Log.w(TAG, "app properties: " + response.code());
                }
                // Posting defers the callback on every path, including the one with no service.
                runOnMain(callback);
            }

            @Override
            public void onFailure(Call<AppProps> call, Throwable t) {
                Log.w(TAG, "app properties: " + t.getMessage());
                runOnMain(callback);
            }
        });
    }

    public static void pageView(String page) {
        // An empty id and empty params, which the three-argument pageView leaves out.
        pageView(page, "", Collections.emptyMap());
    }

    public static void pageView(String page, int id) {
        // The id is sent as decimal text, e.g. 42 becomes "42".
        pageView(page, String.valueOf(id), Collections.emptyMap());
    }

    /**
     * Sends a page view; an empty id and empty params are left out of the request.
     */
    public static void pageView(String page, String id, Map<String, String> params) {
        ApiService service = service();
        // Without a service or a page name the view is not sent at all.
        if (service == null || TextUtils.isEmpty(page)) {
            return;
        }
        // A LinkedHashMap keeps page, id and params in this order in the JSON.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("page", page);
        if (!TextUtils.isEmpty(id)) {
            body.put("id", id);
        }
        if (params != null && !params.isEmpty()) {
            // Copied so later changes to the caller's map do not reach the queued request.
            body.put("params", new HashMap<>(params));
        }
        service.pageView(body).enqueue(logOnly("page view " + page));
    }

    /**
     * Sends one impression for each id. The ids are copied, as the caller clears its list once this
     * returns.
     */
    public static void flierImpression(List<Integer> flyerIds) {
        ApiService service = service();
        // A null or empty list sends nothing.
        if (service == null || flyerIds == null || flyerIds.isEmpty()) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("flyer_ids", new ArrayList<>(flyerIds));
        service.flyerImpressions(body).enqueue(logOnly("flyer impressions"));
    }

    /**
     * Loads a flyer's tracking pixel, an absolute URL given with the flyer.
     */
    public static void trackFlier(String url) {
        Request request;
        try {
            // A null, malformed or non-http(s) URL throws here; the pixel is then skipped and only
            // logged.
            request = new Request.Builder().url(url).get().build();
        } catch (RuntimeException e) {
            Log.w(TAG, "tracking pixel not sent: " + url);
            return;
        }
        pixelClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.w(TAG, "tracking pixel: " + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // Closing frees the connection; the body is never read.
                response.close();
            }
        });
    }

    /**
     * Null before the App exists; every caller then skips its request.
     */
    private static ApiService service() {
        App app = App.getInstance();
        return app != null ? app.getNetworkService() : null;
    }

    /**
     * Built on first use and shared; synchronized so two threads never build two clients.
     */
    private static synchronized OkHttpClient pixelClient() {
        if (pixelClient == null) {
            pixelClient = new OkHttpClient();
        }
        return pixelClient;
    }

    private static void runOnMain(Runnable callback) {
        if (callback != null) {
            // Callbacks posted this way run in posting order on the main looper.
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }

    /**
     * Non-2xx replies and transport errors are only logged; nothing is retried.
     */
    private static Callback<Void> logOnly(String what) {
        return new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    Log.w(TAG, what + ": " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.w(TAG, what + ": " + t.getMessage());
            }
        };
    }
}
