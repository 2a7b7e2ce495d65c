/*
 * Sends analytics events to Firebase Analytics. A caller gets an object, gives it a Context,
 * builds the FirebaseAnalytics client with initAnalytics, and then calls handleAnalyticsEvent.
 * That order is needed because the client is made from the stored Context and stays null until
 * initAnalytics runs. handleAnalyticsEvent copies into a Bundle only the parameters each known
 * event expects, taking them from the caller's map, and logs that Bundle under the event name.
 */
package nl.brabetor.app.brabetor_analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import static nl.brabetor.app.brabetor_analytics.AnalyticsConstants.*;

public class BrabetorAnalytics {

    private FirebaseAnalytics mFirebaseAnalytics;
    private Context context;
    private static BrabetorAnalytics INSTANCE;

    private BrabetorAnalytics() {}

    /**
     * Returns a new object whenever INSTANCE is null, and nothing here assigns INSTANCE, so each
     * caller must run setContext and initAnalytics on the object it receives.
     */
    public static BrabetorAnalytics getInstance() {
        if (INSTANCE == null)
            return new BrabetorAnalytics();
        else
           return INSTANCE;
    }

    public BrabetorAnalytics setContext(Context context) {
        this.context = context;
        return this;
    }

    public BrabetorAnalytics initAnalytics () {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return this;
    }


    public void handleAnalyticsEvent (String event, Map<String, String> parameters) {
        Bundle bundle = new Bundle();
        // The return value is ignored because the bundle is filled in place, so an unknown event
        // is still logged, with an empty bundle.
        setParamsEvent(bundle, event, parameters);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Each case copies a fixed set of keys, and a key missing from the map is stored as a null
     * string. For example, favorites_add with {name=Shop} yields a bundle holding only name=Shop.
     * For known events the map must not be null.
     */
    public Bundle setParamsEvent (Bundle bundle, String event, Map<String, String> parameters) {
        switch (event) {
            case EVENT_LOGIN :
            {
                bundle.putString(WAY_OF_LOGIN_IN, parameters.get(WAY_OF_LOGIN_IN));
                bundle.putString(USER_ID, parameters.get(USER_ID));
                return bundle;
            }

            case EVENT_FAVORITES_ADD :
            {
                bundle.putString(AnalyticsConstants.NAME, parameters.get(NAME));
                return bundle;
            }

            case EVENT_CREATE_ACCOUNT :
            {
                bundle.putString(USER_ID, parameters.get(USER_ID));
                return bundle;
            }

            case EVENT_FOLDER_PAGE :
            {
                bundle.putString(NAME, parameters.get(NAME));
                bundle.putString(STORE_NAME, parameters.get(STORE_NAME));
                bundle.putString(PAGE_NUMBER, parameters.get(PAGE_NUMBER));
                return bundle;
            }

            case EVENT_SAVE :
            {
                bundle.putString(FOLDER_NAME, parameters.get(FOLDER_NAME));
                bundle.putString(STORE_NAMES, parameters.get(STORE_NAMES));
                bundle.putString(PAGE_NUMBER, parameters.get(PAGE_NUMBER));
                return bundle;
            }

            case EVENT_OPEN_CATEGORY : {
                bundle.putString(CATEGORY, parameters.get(CATEGORY));
                return bundle;
            }

            case EVENT_OPEN_BRABETOR : {
                bundle.putString(FOLDER_NAME, parameters.get(FOLDER_NAME));
                bundle.putString(STORE_NAMES, parameters.get(STORE_NAMES));
                return bundle;
            }

            case EVENT_SAVE_LOCATION : {
                bundle.putString(NAME_OF_THE_CITY, parameters.get(NAME_OF_THE_CITY));
                return bundle;
            }


            // Unknown events add nothing to the bundle and return null instead of it.
            default: {
                return null;
            }
        }
    }
}
