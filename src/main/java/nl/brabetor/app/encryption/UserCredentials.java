/*
 * Saves AppUser entries encrypted and loads them back as login suggestions, using either a key
 * that needs biometric authentication or one that does not. Each user becomes JSON, is encrypted
 * with a KeyHelper cipher, and is added as a Base64 string to a string set in the cache
 * preferences; loading decrypts every string in that set with one cipher and passes the parsed
 * list to an OnSuccessListener. On API 23+, when biometrics are requested and available, the
 * cipher goes to a BiometricPrompt as its CryptoObject and the work continues in the prompt's
 * callback; otherwise the key without authentication is used at once. Each path assigns the shared
 * keyHelper field before encryptAndStore or decryptData reads it.
 */
package nl.brabetor.app.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.tabs.FileUtils;

public class UserCredentials {
    /**
     * Cache-preferences key of the string set holding one Base64 ciphertext per saved user.
     */
    public static final String USERS_PREF_KEY = "enc_user_credentials_p";
    private static final String TAG = UserCredentials.class.getSimpleName();

    private AppCompatActivity activity;
    /**
     * Holds the helper from the most recent KeyHelper.create in any path; encryptAndStore and
     * decryptData use it, including inside prompt callbacks.
     */
    private KeyHelper keyHelper;
    /**
     * Only takes effect on API 23+ and when BiometricManager reports that authentication is
     * possible.
     */
    private boolean useBiometric;

    public UserCredentials(AppCompatActivity activity, boolean useBiometric) {
        this.activity = activity;
        this.useBiometric = useBiometric;
    }

    public void encryptAndSaveUser(final AppUser data, final Runnable callback) {
        boolean result = true;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (useBiometric)) {
            // Fall back to the non-biometric key when no biometric prompt was started
            result = !showBiometricPromptForEncryption(data, callback);
        }
        // Here result is true when no prompt was started, so the callback runs right away, even if
        // encryption failed; after a started prompt, the prompt's callback runs it instead.
        if (result) {
            try {
                // false selects the key without user authentication, though an existing key under
                // the shared alias keeps the setting it was created with.
                keyHelper = KeyHelper.create(App.getAppContext(), false);
                if (keyHelper != null) {
                    encryptAndStore(data, keyHelper.getInitializedCipherForEncryption());
                }
            } catch (Exception e) {
                Log.d(TAG, "" + e.getMessage());
            }
            callback.run();
        }
    }


    public void loadLoginSuggestions(OnSuccessListener<List<AppUser>> callback) {
        /**
         * Use biometric prompt for M+ devices
         */
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (useBiometric)) {
            showBiometricPromptForDecryption(callback);

            /**
             * Use the key without user authentication otherwise
             */
        } else {
            decryptWithoutAuthentication(callback);
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private boolean showBiometricPromptForEncryption(final AppUser data, final Runnable callback) {
        boolean result = false;
        Context context = App.getAppContext();
        // Checks that a biometric can be used right now before the authentication-bound key is
        // created.
        int passReq = BiometricManager.from(context).canAuthenticate();
        if (passReq == BiometricManager.BIOMETRIC_SUCCESS) {
            try {
                keyHelper = KeyHelper.create(context, true);
                if (keyHelper != null) {
                    // The cipher is initialized here but becomes usable only after the prompt
                    // authenticates it, so encryption happens in the callback with the cipher the
                    // result returns.
                    Cipher cipher = keyHelper.getInitializedCipherForEncryption();
                    BiometricPrompt prompt = BiometricPromptUtils.INSTANCE.createBiometricPrompt(activity, result1 -> {
                        // A result without a crypto object passes null, which encryptAndStore
                        // treats as nothing to save; the callback still runs.
                        if (result1 != null && result1.getCryptoObject() != null) {
                            encryptAndStore(data, result1.getCryptoObject().getCipher());
                        } else {
                            encryptAndStore(data, null);
                        }
                        callback.run();
                        return null;
                    });
                    BiometricPrompt.PromptInfo promptInfo = BiometricPromptUtils.INSTANCE.createPromptInfo(activity);
                    BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(cipher);
                    prompt.authenticate(promptInfo, cryptoObject);
                    // Set only after authenticate is called, so an exception before this point
                    // sends the caller to the save without authentication.
                    result = true;
                }
            } catch (Exception e) {
                Log.d(TAG, "" + e.getMessage());
            }
        }
        // Without a started prompt the caller saves with the key without user authentication.
        return result;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private void showBiometricPromptForDecryption(OnSuccessListener<List<AppUser>> callback) {
        Context context = App.getAppContext();
        int passReq = BiometricManager.from(context).canAuthenticate();
        if (passReq == BiometricManager.BIOMETRIC_SUCCESS) {
            try {
                keyHelper = KeyHelper.create(context, true);
                if (keyHelper != null) {
                    Cipher cipher = keyHelper.getInitializedCipherForDecryption();

                    BiometricPrompt prompt = BiometricPromptUtils.INSTANCE.createBiometricPrompt(activity, result -> {
                        // A result without a crypto object yields an empty list through
                        // decryptData.
                        if (result != null && result.getCryptoObject() != null) {
                            decryptData(callback, result.getCryptoObject().getCipher());
                        } else {
                            decryptData(callback, null);
                        }
                        return null;
                    });
                    BiometricPrompt.PromptInfo promptInfo = BiometricPromptUtils.INSTANCE.createPromptInfo(activity);
                    BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(cipher);
                    prompt.authenticate(promptInfo, cryptoObject);
                }
            } catch (Exception e) {
                Log.d(TAG, "" + e.getMessage());
                // A failure while setting up the prompt still answers the callback, with an empty
                // list.
                decryptData(callback, null);
            }
        } else {
            // Users saved without biometrics use the key without user authentication.
            decryptWithoutAuthentication(callback);
        }
    }

    /**
     * A failed create or a null cipher leads to an empty list rather than an error.
     */
    private void decryptWithoutAuthentication(OnSuccessListener<List<AppUser>> callback) {
        Cipher cipher = null;
        try {
            keyHelper = KeyHelper.create(App.getAppContext(), false);
            if (keyHelper != null) {
                cipher = keyHelper.getInitializedCipherForDecryption();
            }
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
        }
        // Called exactly once per call of this method, with a null cipher when setup failed.
        decryptData(callback, cipher);
    }

    private void decryptData(OnSuccessListener<List<AppUser>> callback, Cipher cipher) {
        List<AppUser> users = new ArrayList<>();
        if (cipher != null) {
            // The empty-set default turns a missing key into an empty loop.
            Set<String> encryptedUser = SharedPreferencesHelper.getCachePrefs().getStringSet(USERS_PREF_KEY, Collections.emptySet());
            for(String enc : encryptedUser) {
                if (!TextUtils.isEmpty(enc)) {
                    try {
                        // doFinal leaves the cipher initialized, so one cipher decrypts each entry
                        // in turn; this works because all entries share the stored key and IV, and
                        // a bad entry is logged and skipped without stopping the rest.
                        String json = keyHelper.decrypt(cipher, enc);
                        AppUser appUser = FileUtils.getSimpleGSON().fromJson(json, AppUser.class);
                        users.add(appUser);
                    } catch (UnsupportedEncodingException | BadPaddingException | IllegalBlockSizeException e) {
                        Log.d(TAG, "" + e.getMessage());
                    }
                }
            }

        }
        // Runs once per decryptData call, with whatever entries decrypted.
        callback.onSuccess(users);
    }

    private void encryptAndStore(AppUser data, Cipher cipher) {
        // A null cipher saves nothing and raises no error.
        if (cipher != null) {
            try {
                String encodedBytes = keyHelper.encrypt(cipher, FileUtils.getSimpleGSON().toJson(data));
                SharedPreferences pref = SharedPreferencesHelper.getCachePrefs();
                // Copied into a new HashSet because the set returned by getStringSet must not be
                // modified; under the fixed IV, equal users encrypt to the same string, so saving
                // one twice leaves a single entry.
                Set<String> encryptedUser = new HashSet<>(pref.getStringSet(USERS_PREF_KEY, Collections.emptySet()));
                encryptedUser.add(encodedBytes);
                pref.edit().putStringSet(USERS_PREF_KEY, encryptedUser).apply();
                Log.d(TAG, "Encrypted " + encodedBytes);
            } catch (UnsupportedEncodingException | BadPaddingException
                    | IllegalBlockSizeException e) {
                e.printStackTrace();
            }

        }
    }
}
