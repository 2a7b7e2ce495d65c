// Stand-in for the Facebook SDK's sign-in button: its sign-in service is Facebook's, not rebuilt
// here.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

/** A click signs in at once and reports success, on the main thread, to the registered callback. */
public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> {
            LoginResult result = new LoginResult(LoginManager.getInstance().logIn());
            FacebookCallback<LoginResult> target = callback;
            if (target != null) new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(result));
        });
    }

    /** Every permission asked for is granted. */
    public void setReadPermissions(List<String> permissions) {
    }

    /**
     * The manager goes unused: unlike the SDK, success needs no onActivityResult forwarded to it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
