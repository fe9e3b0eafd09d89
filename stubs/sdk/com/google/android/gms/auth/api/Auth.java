// Stand-in for Google sign-in's Auth entry point (play-services-auth; Google sign-in is a
// sign-in service that can't be had here). Only the members the app calls.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

/**
 * The sign-in API that a GoogleApiClient adds, and the calls that sign in and out.
 */
public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final com.google.android.gms.auth.api.signin.GoogleSignInApi GoogleSignInApi =
            new com.google.android.gms.auth.api.signin.GoogleSignInApi();

    private Auth() {
    }
}
