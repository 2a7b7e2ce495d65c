package nl.brabetor.app.network.handler;

import nl.brabetor.app.constants.AppConstants;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.service.NetworkService;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the generic NetworkService on AppConstants.BASE_URL; request paths are relative to it.
 */
public class RetrofitHandler {

    /**
     * The service built for the last client; NetworkManager shares one client, so it is built once.
     */
    private static OkHttpClient lastClient;
    private static NetworkService lastService;

    /**
     * Instances hold no state; the cached service is shared by all of them.
     */
    public RetrofitHandler() {
    }

    /**
     * Bodies are read with NetworkManager's Gson, the same one the callers use to map them onto
     * models.
     */
    public NetworkService getNetworkService(OkHttpClient client) {
        synchronized (RetrofitHandler.class) {
            // The client is compared by identity: the same one reuses the service, another
            // rebuilds it. The lock keeps two threads from building it at once.
            if (lastService == null || lastClient != client) {
                lastService = new Retrofit.Builder()
                        .baseUrl(AppConstants.BASE_URL)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(NetworkManager.gson))
                        .build()
                        .create(NetworkService.class);
                lastClient = client;
            }
            return lastService;
        }
    }
}
