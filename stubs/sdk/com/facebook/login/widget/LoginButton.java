// Stand-in for the Facebook SDK's LoginButton widget (see ../../FacebookSdk.java).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A button (usable from XML) that logs the stand-in account in when clicked and hands the
 * successful result straight to the registered callback. Without a callback a click does nothing.
 */
public class LoginButton extends Button {

    private final List<String> readPermissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText().length() == 0) {
            setText("Entrar con Facebook");
        }
        super.setOnClickListener(view -> logIn());
    }

    /** Kept with the button; the stand-in account grants every permission. */
    public void setReadPermissions(String... permissions) {
        readPermissions.clear();
        readPermissions.addAll(Arrays.asList(permissions));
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
