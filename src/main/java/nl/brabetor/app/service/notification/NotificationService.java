/*
 * Receives Firebase Cloud Messaging events: new tokens are stored locally and registered with the
 * push backend, and data messages become system notifications that open LaunchActivity.
 * onMessageReceived copies the title into a field and may update the launcher badge before it
 * calls generateNotification, which reads that field, so the title must be set first.
 */
package nl.brabetor.app.service.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.LaunchActivity;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.model.PushNotificationModel;

public class NotificationService extends FirebaseMessagingService {

    /**
     * Set by onMessageReceived just before generateNotification reads it.
     */
    private String title;
    private int badge;


    @Override
    public void onNewToken(String s) {
        Log.i("firebase_study","Token updated: "+s);
        SharedPreferencesHelper.putString(getApplicationContext(),"push_id_key",s);
        // The result callback is empty, so the registration outcome is ignored here.
        new PushRequestController().register(new PushNotificationModel("android",s,"firebase",s),(r,e)->{});
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only data payloads are handled; a message with an empty data map shows nothing.
        if (remoteMessage.getData().size() > 0) {
            title = remoteMessage.getData().get("title");
            String msg = remoteMessage.getData().get("description");

            if(remoteMessage.getData().get("badge")!=null){
                // Integer.parseInt throws NumberFormatException for non-numeric text; a badge of
                // "3" sets the launcher icon count to 3.
                badge=Integer.parseInt(remoteMessage.getData().get("badge"));
                ShortcutBadger.applyCount(getApplicationContext(), badge);
            }

            generateNotification(msg);
        }

    }


    private void generateNotification(String msg) {

        Intent intent = new Intent(this, LaunchActivity.class);
        // Request code 0 means every notification shares one PendingIntent, which stays usable
        // after each tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                0);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On Android 8 and later the notification appears only if a channel with id channel1
        // exists.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "channel1")
                        .setSmallIcon(R.mipmap.app_icon)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory("msg")
                        .setVibrate(new long[]{1000, 1000});

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // Casting the millisecond clock to int keeps its low 32 bits, so each notification gets
        // its own id and does not replace earlier ones; the id can be negative.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
    }


}
