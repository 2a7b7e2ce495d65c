package nl.brabetor.app.webservice;

import java.util.Map;

import nl.brabetor.app.dataModel.AppProps;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Typed calls made through App.getNetworkService(); paths are relative to its base URL.
 */
public interface ApiService {

    /**
     * The translation map of an app in a locale. Answers 304 without a body when hash is the hash
     * of the current map; an empty hash always gets the map.
     */
    @GET("translations")
    Call<TranslationResponseModel> translation(@Query("app") String app,
                                               @Query("locale") String locale,
                                               @Query("hash") String hash);

    /**
     * Registers a push id for the current user; 204 when done. Unregistering is a DELETE with the
     * same body on the same path (PushNotifRequestManager).
     */
    @POST("push-notifications/register")
    Call<Object> registerPush(@Body PushNotificationModel model);

    /**
     * The app's properties: default city with its location, default locale and country.
     */
    @GET("app/properties")
    Call<AppProps> appProperties();

    /**
     * Records one page view: "page", with "id" and "params" when given.
     */
    @POST("tracking/page-views")
    Call<Void> pageView(@Body Map<String, Object> pageView);

    /**
     * Records that flyers were shown: "flyer_ids".
     */
    @POST("tracking/flyer-impressions")
    Call<Void> flyerImpressions(@Body Map<String, Object> impressions);
}
