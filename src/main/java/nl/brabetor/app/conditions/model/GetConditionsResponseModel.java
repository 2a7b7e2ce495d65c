/*
 * Gson model of the conditions reply, filled from the JSON keys named in SerializedName.
 */
package nl.brabetor.app.conditions.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The terms and conditions text.
 */
public class GetConditionsResponseModel {
    /**
     * Expose only matters to a Gson built with excludeFieldsWithoutExposeAnnotation.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("body")
    @Expose
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
