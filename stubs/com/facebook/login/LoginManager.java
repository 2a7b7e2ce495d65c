// Stand-in for the Facebook SDK's sign-in manager: its sign-in service is Facebook's, not rebuilt
// here.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Random;
import java.util.UUID;

/**
 * Signs in this device's one stand-in user: the user id is made once per process, each sign-in
 * gets a new token.
 */
public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private final String userId = String.valueOf(1_000_000_000L + new Random().nextInt(Integer.MAX_VALUE));
    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Signs the stand-in user in with a new token; what the sign-in button does when clicked. */
    public synchronized AccessToken logIn() {
        currentAccessToken = new AccessToken(UUID.randomUUID().toString(), userId);
        return currentAccessToken;
    }

    /** Forgets the current session, so the next sign-in makes a new token. */
    public synchronized void logOut() {
        currentAccessToken = null;
    }
}
