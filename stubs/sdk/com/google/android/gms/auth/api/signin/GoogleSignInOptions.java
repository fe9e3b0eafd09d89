// Stand-in for Google sign-in's GoogleSignInOptions (see GoogleSignInApi.java).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/**
 * What a sign-in asks for: a server auth code and an ID token for a web client id, and scopes.
 * The stand-in sign-in makes its own server auth code and grants every scope, so nothing asked
 * for is kept.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    /** Starts from given options and adds to them. */
    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestServerAuthCode(String serverClientId) {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
