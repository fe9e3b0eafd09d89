/*
 * Gson model for a signup error body, whose "message" JSON field is read into a SignupError object
 * rather than a plain string.
 */
package com.ixsavan.trive.domain.models.connection.responses.error.signup;

import com.google.gson.annotations.SerializedName;

public class SignupErrorMessage {

    @SerializedName("message")
    private SignupError signupError;

    public SignupError getSignupError() {
        return signupError;
    }

    public void setSignupError(SignupError signupError) {
        this.signupError = signupError;
    }

}
