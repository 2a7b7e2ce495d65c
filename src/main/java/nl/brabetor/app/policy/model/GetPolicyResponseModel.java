/*
 * Gson fills body from the JSON "body" field of the policy response, and getBody returns it
 * unchanged.
 */
package nl.brabetor.app.policy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The privacy policy (disclaimer) text.
 */
public class GetPolicyResponseModel {
    @SerializedName("body")
    @Expose
    private String body;

    public String getBody() {
        return body;
    }
}
