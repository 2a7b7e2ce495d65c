// Stand-in for Firebase Cloud Messaging's service: the real one needs Google Play services and
// Google's servers to issue tokens and deliver messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

/**
 * A plain service. Starting it with {@link #ACTION_NEW_TOKEN} hands this install's push token to
 * {@link #onNewToken}; starting it with any other intent (the manifest's MESSAGING_EVENT) hands
 * the intent's extras to {@link #onMessageReceived} as the message data.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /** The push token of this install: made once, stable for the life of the process. */
    static final String TOKEN = UUID.randomUUID().toString();

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(TOKEN);
            } else if (intent.getExtras() != null) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
