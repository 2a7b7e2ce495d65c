/*
 * Request body object carrying one access_token string, set at construction.
 */
package nl.brabetor.app.network.model.request;

public class ContinueViaFacebookRequestBody {

    private String access_token;

    public ContinueViaFacebookRequestBody(String access_token) {
        this.access_token = access_token;
    }
}
