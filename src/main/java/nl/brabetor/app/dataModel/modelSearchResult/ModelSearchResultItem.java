/*
 * Wraps one search response entry: a type string, an untyped score, the main ModelSearchResult hit
 * and the list of matching flyer pages, all filled by Gson.
 */
package nl.brabetor.app.dataModel.modelSearchResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelSearchResultItem implements Serializable {
    @SerializedName("_type")
    @Expose
    private String type;
    /**
     * Typed as Object, so Gson stores a number as a Double, text as a String, and leaves null when
     * the key is absent.
     */
    @SerializedName("pscore")
    @Expose
    private Object pscore;
    @SerializedName("hit")
    @Expose
    private ModelSearchResult hit;

    /**
     * Starts as an empty list, so an absent key still gives an empty list, but an explicit JSON
     * null or setPageHits(null) leaves null. The getter returns this same list, not a copy.
     */
    @SerializedName("page_hits")
    @Expose
    private List<ModelSearchFlyers> pageHits = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getPscore() {
        return pscore;
    }

    public void setPscore(Object pscore) {
        this.pscore = pscore;
    }

    public ModelSearchResult getHit() {
        return hit;
    }

    public void setHit(ModelSearchResult hit) {
        this.hit = hit;
    }

    public List<ModelSearchFlyers> getPageHits() {
        return pageHits;
    }

    public void setPageHits(List<ModelSearchFlyers> pageHits) {
        this.pageHits = pageHits;
    }
}
