package nl.brabetor.app.utils;

import android.content.Context;

import nl.brabetor.app.constants.AppConstants;
import nl.brabetor.app.helper.SharedPreferencesHelper;

/**
 * Device identifiers the backend needs.
 */
public class DeviceUtils {

    public interface TokenCallback {
        void onToken(String token);
    }

    /**
     * Hands the device's push token to the callback: the one the messaging service received in
     * NotificationService.onNewToken and stored under AppConstants.PUSH_ID_KEY. Empty while none
     * has arrived yet.
     */
    public static void deviceToken(Context context, TokenCallback callback) {
        String token = SharedPreferencesHelper.getString(context, AppConstants.PUSH_ID_KEY);
        callback.onToken(token != null ? token : "");
    }
}
