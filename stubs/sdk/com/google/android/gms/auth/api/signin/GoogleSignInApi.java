// Stand-in for Google sign-in's sign-in calls, reached as Auth.GoogleSignInApi (see
// ../Auth.java).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.UUID;

/**
 * Signs the stand-in account in and out on the device. The sign-in intent carries the account
 * (its email and a server auth code made for this sign-in); when the activity gets that intent
 * back as its result data, getSignInResultFromIntent makes a successful result of it. Result data
 * without an account (null, e.g. a cancelled sign-in) gives an unsuccessful result. The
 * account's email is settable so that tests can use an account without email.
 */
public class GoogleSignInApi {

    /** The stand-in account's email until a test sets another. */
    public static final String STAND_IN_EMAIL = "usuario@example.com";

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";
    private static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";
    private static final String EXTRA_SERVER_AUTH_CODE = "com.google.android.gms.auth.api.signin.SERVER_AUTH_CODE";

    private static String standInEmail = STAND_IN_EMAIL;

    private GoogleSignInAccount signedInAccount;

    public GoogleSignInApi() {
    }

    /** For tests: the email of the account the next sign-in uses; null for an account without. */
    public static synchronized void setStandInEmail(String email) {
        standInEmail = email;
    }

    /**
     * The server auth code names the account it was made for, as "random:email" (empty after the
     * colon for an account without email), so that the backend replacement learns the account
     * from the code as a real backend does from Google.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        synchronized (GoogleSignInApi.class) {
            intent.putExtra(EXTRA_EMAIL, standInEmail);
            intent.putExtra(EXTRA_SERVER_AUTH_CODE, UUID.randomUUID() + ":" + (standInEmail == null ? "" : standInEmail));
        }
        return intent;
    }

    public synchronized GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !ACTION_SIGN_IN.equals(data.getAction())) {
            return new GoogleSignInResult(null);
        }
        signedInAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
        return new GoogleSignInResult(signedInAccount);
    }

    /** Forgets the signed-in account. */
    public synchronized void signOut(GoogleApiClient client) {
        signedInAccount = null;
    }
}
