/*
 * Looks up translation strings by key, first from a JSON map stored in the app's files directory
 * and then from a bundled asset map, and copies those values into a Map's annotated fields. Both
 * maps are read lazily on first lookup and then kept in memory for the life of the instance, so
 * later file changes go unseen.
 */
package nl.brabetor.app.webservice.translationService;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.reflect.ReflectionAccessor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import nl.brabetor.app.application.App;
import nl.brabetor.app.tabs.FileUtils;
import nl.brabetor.app.webservice.translationService.model.Map;

public class TranslationsBackup {

    public static final String TRANSLATIONS_FILE_NAME = "s_trans.json";

    private HashMap<String, String> localCache, assetCache;
    private final ReflectionAccessor accessor = ReflectionAccessor.getInstance();
    private File cacheFile;

    TranslationsBackup () {
        cacheFile = new File(App.getAppContext().getFilesDir(), TRANSLATIONS_FILE_NAME);
    }

    public String get (final String key) {
        String translation;
        if (localCache == null) localCache = FileUtils.readMapFromFile(cacheFile, new HashMap<>());
        translation = localCache.get(key);
        // An empty or absent local value falls through to the asset map, whose result, possibly
        // null, is returned as is.
        if (TextUtils.isEmpty(translation)) {
            if (assetCache == null) assetCache = FileUtils.readMapFromAssets("translations.json", new HashMap<>());
            translation = assetCache.get(key);
        }
        return translation;
    }

    public void fillInDefaults (final Map m) {
        try {
            // Only fields declared on the runtime class of m are visited; each field with
            // @SerializedName is overwritten with the lookup for its serialized name.
            for (final Field f : m.getClass().getDeclaredFields()) {
                accessor.makeAccessible(f);
                final SerializedName serializedName = f.getAnnotation(SerializedName.class);
                if (serializedName != null) {
                    final String value = get(serializedName.value());
                    f.set(m, value);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


}
