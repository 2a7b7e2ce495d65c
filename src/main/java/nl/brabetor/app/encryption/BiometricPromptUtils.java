package nl.brabetor.app.encryption;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Builds the biometric prompt that unlocks the stored credentials' key. Used like a Kotlin object,
 * through INSTANCE.
 */
public final class BiometricPromptUtils {

    /**
     * The one shared instance; the class holds no state.
     */
    public static final BiometricPromptUtils INSTANCE = new BiometricPromptUtils();

    private BiometricPromptUtils() {
    }

    /**
     * The callback gets the result on success and null when the prompt ends with an error or is
     * cancelled; a single failed try leaves the prompt open and reports nothing.
     */
    public BiometricPrompt createBiometricPrompt(AppCompatActivity activity,
                                                 final Function1<BiometricPrompt.AuthenticationResult, Unit> processResult) {
        BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                processResult.invoke(result);
            }

            // This path also runs when the user presses the negative button or cancels the prompt,
            // so null includes backing out.
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                processResult.invoke(null);
            }
        };
        // The main executor delivers every callback on the main thread, so processResult may touch
        // views.
        return new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback);
    }

    /**
     * App name as title; the cancel button uses the translated "cancel" text when loaded.
     */
    public BiometricPrompt.PromptInfo createPromptInfo(AppCompatActivity activity) {
        String cancel = null;
        App app = App.getInstance();
        // Before the App or its translations are loaded, either missing step leads to the system
        // cancel text.
        TranslationResponseModel translate = app != null ? app.getTranslationModel() : null;
        if (translate != null && translate.getMap() != null) {
            cancel = translate.getMap().getCANCEL();
        }
        // A negative button text is required when device credentials are not allowed, so a
        // non-null text is always set.
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.app_name))
                .setNegativeButtonText(cancel != null ? cancel : activity.getString(android.R.string.cancel))
                .build();
    }
}
