/*
 * Holds the FAQ entries that Gson reads from the items key; without that key, getItems returns
 * null.
 */
package nl.brabetor.app.dataModel.modelFaq;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The frequently asked questions.
 */
public class ModelFaq {
    @SerializedName("items")
    @Expose
    private List<ModelFaqItems> items;

    public List<ModelFaqItems> getItems() {
        return items;
    }
}
