// Stand-in for the Intercom Android SDK's identity.Registration (see ../Intercom.java).
package io.intercom.android.sdk.identity;

/**
 * The identity of a logged-in user: a user id and an email.
 */
public class Registration {

    private String userId;
    private String email;

    private Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }
}
