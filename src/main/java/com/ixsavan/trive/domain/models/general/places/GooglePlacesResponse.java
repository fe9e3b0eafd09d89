/*
 * Gson binding for a response body whose top-level "result" member is read into an
 * AddressComponentArray and exposed through a getter and setter.
 */
package com.ixsavan.trive.domain.models.general.places;

import com.google.gson.annotations.SerializedName;

public class GooglePlacesResponse {

    @SerializedName("result")
    private AddressComponentArray result;

    public AddressComponentArray getResult() {
        return result;
    }

    public void setResult(AddressComponentArray result) {
        this.result = result;
    }
}
