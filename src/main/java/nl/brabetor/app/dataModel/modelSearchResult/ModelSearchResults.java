/*
 * Wraps one page of search result items that Gson reads from the items key; getItems returns null
 * if the key is missing.
 */
package nl.brabetor.app.dataModel.modelSearchResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of search results.
 */
public class ModelSearchResults {
    @SerializedName("items")
    @Expose
    private List<ModelSearchResultItem> items;

    public List<ModelSearchResultItem> getItems() {
        return items;
    }
}
