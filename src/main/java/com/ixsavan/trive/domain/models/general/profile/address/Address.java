/*
 * Gson fills the address and screens edit it through the setters. Every field is a string, so a
 * number or floor such as "3B" keeps its letters.
 */
package com.ixsavan.trive.domain.models.general.profile.address;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A postal address of the account: street (line), number, floor, postal code and a free second
 * line.
 */
public class Address implements Serializable {

    /**
     * Kept fixed so an address saved in a Bundle can still be read after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 7526472295622770010L;

    @SerializedName("line")
    private String line;

    @SerializedName("street_number")
    private String streetNumber;

    @SerializedName("floor")
    private String floor;

    @SerializedName("postal_code")
    private String postalCode;

    @SerializedName("line2")
    private String line2;

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * line2 has a getter but no setter, so only deserialization gives it a value.
     */
    public String getLine2() {
        return line2;
    }
}
