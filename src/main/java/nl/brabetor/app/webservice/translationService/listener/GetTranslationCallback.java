/*
 * Receives a translation fetch's outcome; on failure the model may be null.
 */
package nl.brabetor.app.webservice.translationService.listener;

import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public interface GetTranslationCallback {
    void onResult(boolean isFailure, TranslationResponseModel translation);
}
