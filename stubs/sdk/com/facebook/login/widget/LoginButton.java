// Stand-in for the Facebook SDK's LoginButton widget (see ../../FacebookSdk.java).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * A button (usable from XML) that logs the stand-in account in when clicked and hands the
 * successful result straight to the registered callback. Without a callback a click does nothing.
 */
public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Entrar con Facebook");
        }
        super.setOnClickListener(view -> logIn());
    }

    /** The stand-in account grants every permission, so none is kept. */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        if (callback != null) {
            callback.onSuccess(new LoginResult(LoginManager.getInstance().logInStandInAccount()));
        }
    }
}
