/*
 * Holds two Address values that Gson reads from the "legal_address" and "delivery_address" keys.
 * Either one stays null when its key is absent from the JSON.
 */
package com.ixsavan.trive.domain.models.general.profile.address;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAddresses implements Serializable {

    @SerializedName("legal_address")
    private Address legalAddress;

    @SerializedName("delivery_address")
    private Address deliveryAddress;

    public Address getLegalAddress() {
        return legalAddress;
    }

    public void setLegalAddress(Address legalAddress) {
        this.legalAddress = legalAddress;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Fixed serialization id, so a stream written by a build with the same id can be read back
     * while the fields stay compatible.
     */
    private static final long serialVersionUID = 7526472295622770019L;
}
