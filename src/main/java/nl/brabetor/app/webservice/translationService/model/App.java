package nl.brabetor.app.webservice.translationService.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "app" part of a translation response: which client the translations were made for.
 */
public class App implements Serializable {
    /**
     * Gson maps the JSON key "_type" onto this field. Because both fields are Strings, the object
     * can be serialized, for example into an Intent extra.
     */
    @Expose
    @SerializedName("_type")
    private String type;

    @Expose
    @SerializedName("name")
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
