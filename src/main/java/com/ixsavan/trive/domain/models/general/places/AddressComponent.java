package com.ixsavan.trive.domain.models.general.places;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One part of a Google Places address, e.g. the postal code, which has the type "postal_code".
 */
public class AddressComponent {

    @SerializedName("long_name")
    private String longName;

    @SerializedName("types")
    private List<String> types;

    public String getLongName() {
        return longName;
    }

    public List<String> getTypes() {
        return types;
    }
}
