/*
 * Base activity that tracks connectivity and drives a no-internet dialog. A receiver, registered
 * from onStart to onStop, stores "no_network" in shared preferences when the connection drops. On
 * a later reconnect it calls connectedToNetwork and clears that mark. sendDialogShowEvent and
 * sendDialogHideEvent set the ShowDialogEvent ViewModel, whose observer shows or dismisses the
 * dialog. Subclasses that call enableNoInternetExtraHandler receive dialog button clicks in
 * noInternetButtonClick.
 */
package nl.brabetor.app.tabs;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import nl.brabetor.app.activityV2.ParentActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.utils.DialogBuilder;
import nl.brabetor.app.utils.NetworkUtil;

public abstract class NetworkAwareActivity extends ParentActivity
{
    /**
     * The dialog now on screen, or null. Its dismiss listener resets it, so a later show event can
     * create a new one.
     */
    private AlertDialog noINETDialog;
    private BroadcastReceiver extraReceiver;
    private BroadcastReceiver networkStateReceiver;
    static final String WIFI_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_STATE_CHANGED";
    static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                int status = NetworkUtil.getConnectivityStatusString(context);

                if (WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
                        || CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
                    // 0 means no connection
                    if (status == 0) {
                        SharedPreferencesHelper.putString(context, "network_state", "no_network");
                    } else {
                        // Acts only on the change from offline to online: without a stored
                        // "no_network", further connected broadcasts do nothing.
                        if (wasDisconnected()) {
                            connectedToNetwork();
                            SharedPreferencesHelper.removeData(NetworkAwareActivity.this, "network_state");
                        }
                    }
                }
            }
        };

        // Bound to this activity's lifecycle. A true value creates a dialog only when none is
        // showing, so repeated show events don't stack dialogs. A false value dismisses the
        // current one.
        ViewModelProviders.of(this).get(ShowDialogEvent.class).getHandle().observe(this, visible -> {
            if (visible && noINETDialog == null) {
                noINETDialog = new DialogBuilder(this).create();
                noINETDialog.setOnDismissListener(dialog -> noINETDialog = null);
                noINETDialog.show();
            } else {
                if (!visible && noINETDialog != null)
                    noINETDialog.dismiss();
            }
        });
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (extraReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(extraReceiver);
        }
    }

    /**
     * Passes the "clickName" extra of local "dialog_internet_clicked" broadcasts to
     * noInternetButtonClick. onDestroy unregisters the receiver.
     */
    public void enableNoInternetExtraHandler()
    {
        extraReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                noInternetButtonClick(intent.getStringExtra("clickName"));
            }
        };

        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(extraReceiver,
                new IntentFilter("dialog_internet_clicked"));
    }

    /**
     * Empty hook for subclasses. It receives "Ok" when connectedToNetwork closes the dialog.
     */
    protected void noInternetButtonClick(String clickName)
    {

    }

    private boolean wasDisconnected()
    {
        String network_state = SharedPreferencesHelper.getString(NetworkAwareActivity.this, "network_state");
        return ("no_network".equals(network_state));
    }

    private void registerNetworkStateBroadCast()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.addAction(WIFI_STATE_CHANGED_ACTION);
        registerReceiver(networkStateReceiver, filter);
    }

    /**
     * Network changes that happen while the activity is stopped are not seen, since the receiver
     * is only registered until onStop.
     */
    @Override
    protected void onStart()
    {
        registerNetworkStateBroadCast();
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        unregisterReceiver(networkStateReceiver);
        super.onStop();
    }

    public void sendDialogShowEvent()
    {
        ViewModelProviders.of(this).get(ShowDialogEvent.class).getHandle().setValue(true);
    }

    public void sendDialogHideEvent()
    {
        ViewModelProviders.of(this).get(ShowDialogEvent.class).getHandle().setValue(false);
    }

    /**
     * Acts only while the dialog is showing. It first broadcasts an "Ok" click as if the user
     * pressed it, then dismisses the dialog.
     */
    protected void connectedToNetwork()
    {
        if(noINETDialog != null) {
            LocalBroadcastManager.getInstance(NetworkAwareActivity.this).sendBroadcast(
                    IntentBuilder.create("dialog_internet_clicked").with("clickName", "Ok").get());
            noINETDialog.dismiss();
        }
    }
}
