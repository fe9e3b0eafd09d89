package com.ixsavan.trive.domain.models.connection.responses.success.registration;

import com.google.gson.annotations.SerializedName;

/**
 * The session of a user who logged in or signed up: the user's id and the access token later
 * requests send.
 */
public class LoginResponse {

    @SerializedName("id")
    private String id;

    @SerializedName("access_token")
    private String accessToken;

    public String getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
