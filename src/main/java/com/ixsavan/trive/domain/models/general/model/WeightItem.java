/*
 * Holds four weight figures, each a list of SpecificationItem, read by Gson from the keys unladen,
 * max_authorized, towing_with_brake and towing_unbracked. It is the value object inside
 * ModelWeight. Getters expose the stored lists themselves, and setters store their argument after
 * a cast to ArrayList.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeightItem implements Serializable {

    @SerializedName("unladen")
    private ArrayList<SpecificationItem> unladen;

    @SerializedName("max_authorized")
    private ArrayList<SpecificationItem> maxAuthorized;

    @SerializedName("towing_with_brake")
    private ArrayList<SpecificationItem> towingWithBrake;

    /**
     * Gson matches the key spelled exactly as in the annotation, and the field and accessor names
     * keep that same spelling.
     */
    @SerializedName("towing_unbracked")
    private ArrayList<SpecificationItem> towingUnbracked;

    private static final long serialVersionUID = 7526472295622770011L;

    public List<SpecificationItem> getUnladen() {
        return unladen;
    }

    /**
     * Only an ArrayList or null gets through this cast; results of List.of or Arrays.asList throw
     * ClassCastException.
     */
    public void setUnladen(List<SpecificationItem> unladen) {
        this.unladen = (ArrayList<SpecificationItem>) unladen;
    }

    public List<SpecificationItem> getMaxAuthorized() {
        return maxAuthorized;
    }

    public void setMaxAuthorized(List<SpecificationItem> maxAuthorized) {
        this.maxAuthorized = (ArrayList<SpecificationItem>) maxAuthorized;
    }

    public List<SpecificationItem> getTowingWithBrake() {
        return towingWithBrake;
    }

    public void setTowingWithBrake(List<SpecificationItem> towingWithBrake) {
        this.towingWithBrake = (ArrayList<SpecificationItem>) towingWithBrake;
    }

    public List<SpecificationItem> getTowingUnbracked() {
        return towingUnbracked;
    }

    public void setTowingUnbracked(List<SpecificationItem> towingUnbracked) {
        this.towingUnbracked = (ArrayList<SpecificationItem>) towingUnbracked;
    }
}
