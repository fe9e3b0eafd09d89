package com.ixsavan.trive.domain.models.general.profile.providers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The social accounts linked to the user after a read, link or unlink.
 */
public class ProviderResponse {

    @SerializedName("providers")
    private List<Provider> providerList;

    public List<Provider> getProviderList() {
        return providerList;
    }
}
