package nl.brabetor.app.utils;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Device identifiers the backend needs.
 */
public class DeviceUtils {

    /**
     * The callback is called once, and only if the token fetch succeeds.
     */
    public interface TokenCallback {
        void onToken(String token);
    }

    /**
     * Hands the device's push token, as the messaging service issues it, to the callback.
     */
    public static void deviceToken(Context context, TokenCallback callback) {
        // Only a success listener is attached, so a failed fetch never reaches the callback.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(callback::onToken);
    }
}
