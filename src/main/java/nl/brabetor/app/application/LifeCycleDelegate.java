/*
 * Callbacks App receives for background, app kill and foreground events.
 */
package nl.brabetor.app.application;

import android.app.Activity;

public interface LifeCycleDelegate {

    void onBackground();

    void onAppKill();

    void onForeground(Activity activity);

}
