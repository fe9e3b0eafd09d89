package com.ixsavan.trive.domain.models.general.places;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "result" of a Google Places details reply: the parts of the place's address.
 */
public class AddressComponentArray {

    @SerializedName("address_components")
    private List<AddressComponent> addressComponents;

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }
}
