package com.ixsavan.trive.domain.models.connection.responses.error.login;

import com.google.gson.annotations.SerializedName;

/**
 * A login error, {"message":"..."}, shown to the user as it comes.
 */
public class LoginErrorMessage {

    @SerializedName("message")
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
