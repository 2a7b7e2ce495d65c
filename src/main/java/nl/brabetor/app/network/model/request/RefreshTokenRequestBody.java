/*
 * Request body object carrying one refresh_token string, set through its setter.
 */
package nl.brabetor.app.network.model.request;

public class RefreshTokenRequestBody {
    private String refresh_token;

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
