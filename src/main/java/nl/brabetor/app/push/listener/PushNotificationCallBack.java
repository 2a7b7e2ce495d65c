/*
 * Callback that receives a possibly null result object and a status message.
 */
package nl.brabetor.app.push.listener;

public interface PushNotificationCallBack {
    void onResponse(Object obj, String msg);
}
