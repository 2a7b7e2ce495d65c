package nl.brabetor.app.dataModel.modelSearchResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Search suggestions: the texts offered while the user types a query.
 */
public class SearchResult {
    @SerializedName("items")
    @Expose
    private List<String> items;

    /**
     * Suggestion texts in the server's order; null when the reply has no "items" key.
     */
    public List<String> getItems() {
        return items;
    }
}
