// Stand-in for the Facebook SDK's sign-in manager: its sign-in service is Facebook's, not rebuilt
// here.
package com.facebook.login;

import android.util.Base64;

import com.facebook.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;

/**
 * Signs in this device's one stand-in user: the user id is made once per process. Each sign-in
 * gets a new token which, as an ID token does, names its user: an unsigned JWT whose claims are
 * the user id (sub) and the user's first and last name (given_name, family_name).
 */
public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static final int BASE64_URL = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private final String userId = String.valueOf(1_000_000_000L + new Random().nextInt(Integer.MAX_VALUE));
    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Signs the stand-in user in with a new token; what the sign-in button does when clicked. */
    public synchronized AccessToken logIn() {
        try {
            JSONObject claims = new JSONObject().put("sub", userId).put("given_name", "Sanne")
                    .put("family_name", "de Vries").put("jti", UUID.randomUUID().toString());
            String token = encode(new JSONObject().put("alg", "none").toString()) + "." + encode(claims.toString()) + ".";
            currentAccessToken = new AccessToken(token, userId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return currentAccessToken;
    }

    /** Forgets the current session, so the next sign-in makes a new token. */
    public synchronized void logOut() {
        currentAccessToken = null;
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), BASE64_URL);
    }
}
