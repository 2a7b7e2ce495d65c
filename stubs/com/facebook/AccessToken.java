// Stand-in for the Facebook SDK's access token: its sign-in service is Facebook's, not rebuilt
// here.
package com.facebook;

/** A signed-in user's token and user id. */
public final class AccessToken {

    private final String token;
    private final String userId;

    /**
     * Unlike the SDK's constructor, takes no application id.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
