// Stand-in for Firebase Cloud Messaging's entry point: the real one needs Google Play services and
// Google's servers to issue tokens.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Hands out this install's push token, the one its messaging service hands to onNewToken. */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(FirebaseMessagingService.TOKEN);
    }
}
