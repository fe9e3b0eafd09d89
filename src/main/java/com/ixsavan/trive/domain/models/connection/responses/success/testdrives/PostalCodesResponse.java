package com.ixsavan.trive.domain.models.connection.responses.success.testdrives;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The postal codes where test drives can be booked.
 */
public class PostalCodesResponse {

    @SerializedName("codes")
    private List<String> codes;

    public List<String> getCodes() {
        return codes;
    }
}
