package com.ixsavan.trive.domain.models.general.profile.providers;

import com.google.gson.annotations.SerializedName;

/**
 * A social account linked to the user.
 */
public class Provider {

    /**
     * "Facebook" or "Google", compared as written.
     */
    @SerializedName("provider")
    private String provider;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("email")
    private String email;

    public String getProvider() {
        return provider;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }
}
