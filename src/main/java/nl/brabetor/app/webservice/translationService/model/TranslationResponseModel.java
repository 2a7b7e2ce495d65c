/*
 * Holds a translation response as parsed by Gson: type, hash, locale, app details and the
 * translation Map. Only @Expose fields take part when Gson is set to honor that annotation.
 * Because the class is Serializable, Java serialization succeeds only if the referenced App and
 * Map types are serializable too.
 */
package nl.brabetor.app.webservice.translationService.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import nl.brabetor.app.webservice.translationService.TranslationInstanceCreator;

public class TranslationResponseModel implements Serializable {
    @Expose
    @SerializedName("_type")
    private String type;

    @Expose
    @SerializedName("hash")
    private String hash;

    @Expose
    @SerializedName("locale")
    private String locale;

    @Expose
    @SerializedName("app")
    private App app;

    @Expose
    @SerializedName("map")
    private Map map;

    /**
     * Builds a fallback whose only set field is a Map created through TranslationInstanceCreator;
     * type, hash, locale and app stay null.
     */
    public static TranslationResponseModel defaultInstance() {
        final TranslationResponseModel instance = new TranslationResponseModel();
        instance.setMap(TranslationInstanceCreator.create());
        return instance;
    }

    public String getType() {
        return type;
    }

    /**
     * GetTranslationRequestController stores this hash and sends it on the next request.
     */
    public String getHash() {
        return hash;
    }

    public String getLocale() {
        return locale;
    }

    public App getApp() {
        return app;
    }

    public Map getMap() {
        return map;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setMap(Map map) {
        this.map = map;
    }
}
