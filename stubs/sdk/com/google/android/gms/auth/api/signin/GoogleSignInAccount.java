// Stand-in for Google sign-in's GoogleSignInAccount (see GoogleSignInApi.java).
package com.google.android.gms.auth.api.signin;

/**
 * A signed-in account: its email (may be null) and the server auth code of the sign-in.
 */
public class GoogleSignInAccount {

    private final String email;
    private final String serverAuthCode;

    GoogleSignInAccount(String email, String serverAuthCode) {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public String getEmail() {
        return email;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
