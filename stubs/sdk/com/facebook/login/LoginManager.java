// Stand-in for the Facebook SDK's LoginManager (see ../FacebookSdk.java).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.UUID;

/**
 * Logs the stand-in account in and out. Each login makes a new token on the device; logOut
 * forgets it, after which the Graph "me" request no longer answers for it. The account's email
 * is settable so that tests can use an account without email.
 */
public class LoginManager {

    /** The stand-in account's email until a test sets another. */
    public static final String STAND_IN_EMAIL = "usuario@example.com";

    private static final LoginManager INSTANCE = new LoginManager();
    private static String standInEmail = STAND_IN_EMAIL;

    private AccessToken currentToken;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** For tests: the email of the account the next login uses; null for an account without. */
    public static synchronized void setStandInEmail(String email) {
        standInEmail = email;
    }

    /**
     * Called by the stand-in LoginButton. The token names the account it was made for, as
     * "random:email" (empty after the colon for an account without email), so that the backend
     * replacement learns the account from the token as a real backend does from Facebook.
     */
    public synchronized AccessToken logInStandInAccount() {
        String userId = UUID.nameUUIDFromBytes(String.valueOf(standInEmail).getBytes()).toString();
        currentToken = new AccessToken(UUID.randomUUID() + ":" + (standInEmail == null ? "" : standInEmail), userId, standInEmail);
        return currentToken;
    }

    /** Whether the token is that of the current login. */
    public synchronized boolean isLoggedIn(AccessToken token) {
        return currentToken != null && currentToken == token;
    }

    public synchronized void logOut() {
        currentToken = null;
    }
}
