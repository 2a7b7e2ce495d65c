/*
 * Keeps the signed-in user's state in the app's shared preferences through a lazily created
 * singleton: access and refresh tokens, guest flag, and profile completeness as a flag and a
 * percent. Each preference read or write fetches the preferences again from the stored context, so
 * the instance works only until onDestroy clears that context. updateUserInfo stores the result of
 * a login. isAccessTokenExpired decodes the stored token as a JWT and compares its expiry with the
 * current time.
 */
package nl.brabetor.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.auth0.android.jwt.JWT;

import java.util.Date;

import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;

public class User {

    private static User mInstance;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private Context context;

    /**
     * Preference keys. The values under them live in the same preferences file that
     * SettingsLocation uses.
     */
    private String USER_TOKEN = "USER_TOKEN";
    private String USER_REFRESH_TOKEN = "USER_REFRESH_TOKEN";
    private String USER_IS_GUEST = "USER_IS_GUEST";
    private String USER_INFO_PERCENT = "USER_INFO_PERCENT";
    private String USER_IS_FILLED = "USER_IS_FILLED";

    /**
     * The first caller's context is kept. Later calls ignore their argument until onDestroy clears
     * the instance.
     */
    public static User getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new User(c);
        }
        return mInstance;
    }

    private User(Context c) {
        this.context = c;
    }

    public String getToken() {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        // Returns an empty string when no token is saved, and both hasToken and isFirstLaunched
        // treat that as no token.
        return mSharedPreferences.getString(USER_TOKEN, "");
    }

    public boolean hasToken() {
        return getToken().length() > 0;
    }


    public int getUserInfoPercent() {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        return mSharedPreferences.getInt(USER_INFO_PERCENT, 0);
    }

    public String getRefreshToken() {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        return mSharedPreferences.getString(USER_REFRESH_TOKEN, "");
    }

    public boolean isFirstLaunched() {
        return getToken().isEmpty();
    }

    public boolean isGuestUser() {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        // Defaults to true, so a user with no saved flag counts as a guest.
        return mSharedPreferences.getBoolean(USER_IS_GUEST, true);
    }

    public void saveToken(String token) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(USER_TOKEN, token);
        mEditor.apply();
    }

    public void saveRefreshToken(String refreshToken) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(USER_REFRESH_TOKEN, refreshToken);
        mEditor.apply();
    }

    public void setIsGuestUser(Boolean isGuestUser) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(USER_IS_GUEST, isGuestUser);
        mEditor.apply();
    }

    public boolean isFelled() {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        // Defaults to false until setIsFilledUserInfo stores a value.
        return mSharedPreferences.getBoolean(USER_IS_FILLED, false);
    }

    public void setIsFilledUserInfo(boolean isUserFilled) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(USER_IS_FILLED, isUserFilled);
        mEditor.apply();
    }

    public void updateFilledUserInfo(ModelGetProfile profileUser) {
        // Only a score of exactly 100 marks the profile as filled. A score of 99 stores false.
        if (profileUser.getCompletenessScore() == 100) {
            setIsFilledUserInfo(true);
        } else {
            setIsFilledUserInfo(false);
        }
    }

    public void setUserInfoPercent(int percent) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        mEditor = mSharedPreferences.edit();
        // Stored as given, with no range check.
        mEditor.putInt(USER_INFO_PERCENT, percent);
        mEditor.apply();
    }

    /**
     * After this call, accessors on this instance throw NullPointerException, because it has no
     * Context. The singleton is cleared, so the next getInstance call creates a fresh instance.
     */
    public void onDestroy() {
        context = null;
        mInstance = null;
    }

    /**
     * Writes the refresh token, the token and the guest flag, each with its own apply. It returns
     * this so calls can be chained.
     */
    public User updateUserInfo(ModelUserInfo modelUserInfo) {
        saveRefreshToken(modelUserInfo.getRefresh_token());
        saveToken(modelUserInfo.getToken());
        setIsGuestUser(modelUserInfo.getUser_profile().isIs_guest());

        return this;
    }

    public Boolean isAccessTokenExpired() {
        String token = getToken();
        // An empty token counts as expired, so no JWT parsing is tried.
        if (token.length() == 0) return true;

        JWT jwt = new JWT(token);
        Date expirationDate = jwt.getExpiresAt();
        // Because after is strict, an expiry equal to the current time also counts as expired.
        return !expirationDate.after(new Date());
    }
}
