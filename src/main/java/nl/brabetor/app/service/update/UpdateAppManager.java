/*
 * Tells a fresh install from an update by comparing the package's first-install and last-update
 * times. It also clears a stored hash preference once on the first launch where a marker key is
 * still empty.
 */
package nl.brabetor.app.service.update;

import android.content.Context;
import android.content.pm.PackageManager;

import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.SharedPreferencesHelper;

public class UpdateAppManager {

    public static boolean isFirstInstall(Context c) {
        boolean isFirstInstall = false;
        try {
            // Equal timestamps mean the package has not been updated since it was installed. The
            // lookup goes through the app context, using the package name of c.
            isFirstInstall = App.getAppContext().getPackageManager().getPackageInfo(c.getPackageName(), 0).firstInstallTime
                    == App.getAppContext().getPackageManager().getPackageInfo(c.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup counts as a first install, and isInstallFromUpdate then reports
            // false.
            isFirstInstall = true;
            e.printStackTrace();
        }
        return isFirstInstall;
    }


    /**
     * Gives the opposite of isFirstInstall for the same timestamps. It stays false when the lookup
     * fails.
     */
    public static boolean isInstallFromUpdate(Context c) {
        boolean isUpdate = false;
        try {
            isUpdate = App.getAppContext().getPackageManager().getPackageInfo(c.getPackageName(), 0).firstInstallTime
                    != App.getAppContext().getPackageManager().getPackageInfo(c.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isUpdate;
    }


    public static void prepareForUpdate(Context context) {
        // Clear the stored hash once, on the first launch after this update
        if (SharedPreferencesHelper.getString(context, "NotFirstLunchAfterUpdateTo_1.3.1").isEmpty()) {
            // The hash is removed before the marker is stored, so later calls find the marker
            // non-empty and skip both steps.
            SharedPreferencesHelper.removeData(context, "hash");
            SharedPreferencesHelper.putString(context, "NotFirstLunchAfterUpdateTo_1.3.1", String.valueOf(true));
        }

    }
}
