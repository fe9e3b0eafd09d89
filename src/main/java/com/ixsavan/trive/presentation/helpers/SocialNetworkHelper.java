/*
 * Wires a custom view to a Facebook LoginButton. A click on the view clicks the button, which asks
 * for email, public profile and friends read permissions, and a successful login hands its access
 * token to the given listener. Nothing is set up if the view, the button or the CallbackManager is
 * null.
 */
package com.ixsavan.trive.presentation.helpers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.ixsavan.trive.domain.interfaces.OnFacebookLoginSuccess;
import com.ixsavan.trive.domain.loggers.Logger;

public class SocialNetworkHelper {
    private SocialNetworkHelper() {
    }

    public static void initFacebook(@Nullable View facebook, @Nullable LoginButton facebookLoginButton, @Nullable CallbackManager callbackManager, @NonNull final OnFacebookLoginSuccess onFacebookLoginSuccessListener) {
        if (facebook == null || facebookLoginButton == null || callbackManager == null) {
            return;
        }

        facebook.setOnClickListener(view -> facebookLoginButton.performClick());

        facebookLoginButton.setReadPermissions("email", "public_profile", "user_friends");
        // The SDK reports login results through the CallbackManager, so the hosting screen must
        // forward its activity results to this same manager or none of these methods run.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(@NonNull LoginResult loginResult) {
                onFacebookLoginSuccessListener.onFacebookLoginSuccess(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged, so the listener hears about success alone.
                Logger.log("Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.log("Facebook login error");
            }
        });
    }
}
