/*
 * Fetches the FAQ content with an authenticated GET that has no body, and maps the response into
 * ModelFaq. The locale is fixed in the URL, so the caller cannot choose it.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.dataModel.modelFaq.ModelFaq;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

/**
 * Loads the FAQ content. Failures reach the callback's onFailure.
 */
public class FAQRequestManager {
    /**
     * Created on the first getInstance call. No constructor is declared, so the public default one
     * also allows other instances.
     */
    public static FAQRequestManager instance;

    public static FAQRequestManager getInstance() {
        if (instance == null)
            instance = new FAQRequestManager();
        return instance;
    }

    /**
     * The only request method here. The raw body is written back to JSON and parsed into ModelFaq
     * before it is passed to onSuccess.
     */
    public void getFAQContent(final AppCompatActivity activity, final BaseCallback<ModelFaq> callback) {
        String url = "content/faq?locale=es_AR";

        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setRequestName(RequestNameEnum.CONTENT_REQUEST_MANAGER_F_A_Q);
        networkModel.setMethodType("getNonBody");

        NetworkManager manager = new NetworkManager(url, false, networkModel, activity);
        manager.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int responseCode, String url, Object body) {
                String json = NetworkManager.gson.toJson(body);
                ModelFaq model = NetworkManager.gson.fromJson(json, ModelFaq.class);
                callback.onSuccess(model, responseCode);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures pass a null error body and code 0.
                callback.onFailure(null, errorMsg, 0);
            }
        });
    }
}
