package nl.brabetor.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Follows the app's activities and tells the delegate when the app goes to the background, comes
 * back, or has no screens left.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private final LifeCycleDelegate lifeCycleDelegate;
    /**
     * Starts false, so the first resume after the process starts reports no onForeground.
     */
    private boolean appInBackground;
    private int startedActivities;
    private int createdActivities;

    public AppLifecycleHandler(LifeCycleDelegate lifeCycleDelegate) {
        this.lifeCycleDelegate = lifeCycleDelegate;
    }

    /**
     * Only the first resume after the app went to the background reports onForeground.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (appInBackground) {
            appInBackground = false;
            lifeCycleDelegate.onForeground(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    /**
     * The last visible screen stopping, other than for a configuration change, hides the UI.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop with no matching start cannot make the count negative.
        startedActivities = Math.max(0, startedActivities - 1);
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            goToBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivities++;
    }

    /**
     * The last screen being finished for good ends the app's UI.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities = Math.max(0, createdActivities - 1);
        // isChangingConfigurations leaves out a rotation's destroy, which is followed by a new
        // create.
        if (createdActivities == 0 && !activity.isChangingConfigurations()) {
            lifeCycleDelegate.onAppKill();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onTrimMemory(int level) {
        // This can arrive before or after the last stop; goToBackground still reports only once.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            goToBackground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Reports onBackground once per stay in the background, whichever signal comes first.
     */
    private void goToBackground() {
        if (!appInBackground) {
            appInBackground = true;
            lifeCycleDelegate.onBackground();
        }
    }
}
