// Stand-in for the Facebook SDK: its sign-in service is Facebook's, not rebuilt here.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

/** Holds the application context, as the SDK does once it is initialised. */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Like the real SDK, which initialises itself at app start, this works before sdkInitialize. */
    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) applicationContext = ActivityThread.currentApplication();
        return applicationContext;
    }
}
