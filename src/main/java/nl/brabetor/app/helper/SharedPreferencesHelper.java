/*
 * Reads and writes single values in the app-private "Cache" preferences file. Most methods fall
 * back to the application context when given null and reload the file into a static field on each
 * call, while the two-argument putInt and getInt reuse that field once set. Doubles are stored as
 * their raw 64-bit pattern inside a long, since SharedPreferences has no double type. Writes use
 * apply(), so they return before the disk write finishes.
 */
package nl.brabetor.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import nl.brabetor.app.application.App;

public class SharedPreferencesHelper {

    private static final String TAG = SharedPreferencesHelper.class.getName();

    /**
     * Shared by all methods; each one overwrites it except the two-argument putInt and getInt,
     * which only fill it when null, and every method opens the same "Cache" file.
     */
    private static SharedPreferences sharedPreferences;

    public static void putString(String key, String value) {
        sharedPreferences = App.getAppContext().getSharedPreferences("Cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static SharedPreferences getCachePrefs() {
        // Returns the file itself for callers that need types or operations the helpers here lack.
        return App.getAppContext().getSharedPreferences("Cache", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            context = App.getAppContext();
        }
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Saves the value as a plain string under the key; the name changes nothing about how it is
     * stored.
     */
    public static void putLatLong(Context context, String key, String token) {
        if (context == null) {
            context = App.getAppContext();
        }
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, token);
        editor.apply();
    }

    public static void putLong(Context context, String key, Long value) {
        if (context == null) {
            context = App.getAppContext();
        }
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
            context = App.getAppContext();
        }
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        Context context = App.getAppContext();
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putDouble(Context context, String key, double value) {
        if (context == null) {
            context = App.getAppContext();
        }
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Raw bits keep every double exact, NaN payloads included; getDouble reverses this with
        // longBitsToDouble. Example: 1.0 is stored as the long 4607182418800017408.
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    public static String getString(Context context, String key) {
        if (context == null) {
            context = App.getAppContext();
        }
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        // A missing key returns an empty string, not null.
        return sharedPreferences.getString(key, "");
    }

    public static String getLatLong(Context context, String key, String defaultValue) {
        if (context == null) {
            context = App.getAppContext();
        }
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static Long getLong(Context context, String key) {
        if (context == null) {
            context = App.getAppContext();
        }
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        // A missing key returns 0, so a stored 0 and an absent key cannot be told apart.
        return sharedPreferences.getLong(key, 0);
    }

    public static int getInt(String key) {
        if (sharedPreferences == null) {
            sharedPreferences = App.getAppContext().getSharedPreferences("Cache", Context.MODE_PRIVATE);
        }
        // A missing key returns -1, so a stored -1 cannot be told apart from absence.
        return sharedPreferences.getInt(key, -1);
    }

    public static double getDouble(Context context, String key) {
        if (context == null) {
            context = App.getAppContext();
        }
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        // The bit pattern of 0.0 is all zero, so a missing key reads back as 0.0.
        return Double.longBitsToDouble(sharedPreferences.getLong(key, Double.doubleToLongBits(0.0)));
    }

    public static void clearSharedPreferences(Context context) {
        // Unlike most methods here, a null context is not replaced.
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        // Removes every key in "Cache", including values written by other callers through
        // getCachePrefs.
        sharedPreferences.edit().clear().apply();
    }

    public static void removeData(Context context, String key) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
