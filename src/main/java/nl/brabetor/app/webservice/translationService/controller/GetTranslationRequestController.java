/*
 * Fetches the mobile-app translations for the es_AR locale, sending the hash saved from an earlier
 * response so the server can answer 304 when nothing changed. The outcome goes to
 * GetTranslationCallback, where isFailure is false only for a non-304 response that has a body.
 */
package nl.brabetor.app.webservice.translationService.controller;

import android.content.Context;

import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.webservice.translationService.listener.GetTranslationCallback;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTranslationRequestController {
    private Context context;

    /**
     * The context is kept so the stored hash can be read now and written later inside the async
     * callback.
     */
    public GetTranslationRequestController(Context context) {
        this.context = context;
    }

    public void initRequest(GetTranslationCallback callback) {
        String hash = SharedPreferencesHelper.getString(context, "hash");
        // A missing stored hash is sent as an empty string.
        Call<TranslationResponseModel> call = App.getInstance().getNetworkService().translation("mobile-app", "es_AR", (hash == null) ? "" : hash);
        call.enqueue(new Callback<TranslationResponseModel>() {
            @Override
            public void onResponse(Call<TranslationResponseModel> call, retrofit2.Response<TranslationResponseModel> response) {
                // A nonempty hash is saved whenever a body carries one, before the status check,
                // so the next request sends it.
                if (response.body() != null && response.body().getHash() != null && !response.body().getHash().isEmpty()) {
                    SharedPreferencesHelper.putString(context, "hash", response.body().getHash());
                }
                // A 304 is reported as a failure, and its body is passed along; Retrofit leaves
                // body() null for any non-2xx status.
                if (response.code() != 304) {
                    if (response.body() != null) {
                        callback.onResult(false, response.body());
                    } else {
                        // A non-304 response without a body, such as an error status, is a failure
                        // with no model.
                        callback.onResult(true, null);
                    }
                } else {
                    callback.onResult(true, response.body());
                }
            }

            @Override
            public void onFailure(Call<TranslationResponseModel> call, Throwable t) {
                callback.onResult(true, null);
            }
        });
    }
 }
