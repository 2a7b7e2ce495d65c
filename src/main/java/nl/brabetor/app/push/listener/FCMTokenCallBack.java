/*
 * Callback carrying a single success flag for an asynchronous operation.
 */
package nl.brabetor.app.push.listener;

public interface FCMTokenCallBack {
    void onResponse(boolean isSuccess);
}
