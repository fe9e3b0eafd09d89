// Stand-in for the Facebook SDK's AccessToken (see FacebookSdk.java).
package com.facebook;

/**
 * The token of a login of the stand-in account. It is made on the device at login and knows the
 * account it belongs to, so that the Graph "me" request can answer for it.
 */
public class AccessToken {

    private final String token;
    private final String userId;
    private final String email;

    /** Made by the stand-in LoginManager; email may be null (an account without email). */
    public AccessToken(String token, String userId, String email) {
        this.token = token;
        this.userId = userId;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    String getUserId() {
        return userId;
    }

    String getEmail() {
        return email;
    }
}
