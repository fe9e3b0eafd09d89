/*
 * Gson fills each list from the matching key of the error body. A field whose key is missing stays
 * null, so callers check each list before they read its messages.
 */
package com.ixsavan.trive.domain.models.connection.responses.error.signup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The sign-up errors per field, e.g. {"email":["..."],"password":["..."]}.
 */
public class SignupError {

    @SerializedName("email")
    private List<String> email;

    @SerializedName("password")
    private List<String> password;

    public List<String> getEmail() {
        return email;
    }

    public List<String> getPassword() {
        return password;
    }
}
