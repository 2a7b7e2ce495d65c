package nl.brabetor.app.dataModel;

/**
 * Reply of the login, registration, anonymous and refresh token calls: the access token, the
 * refresh token and the profile of the signed-in (or guest) user.
 */
public class ModelUserInfo {

    private String token;
    private String refresh_token;
    /**
     * Nothing here fills a default, so a reply without refresh_token or user_profile leaves them
     * null.
     */
    private ModelUserProfile user_profile;

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public ModelUserProfile getUser_profile() {
        return user_profile;
    }
}
