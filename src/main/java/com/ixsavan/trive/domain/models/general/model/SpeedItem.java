/*
 * Holds two lists of SpecificationItem entries, one per JSON key max_speed and acceleration, so
 * several figures can be kept for each. Getters return the stored lists directly, and setters keep
 * their argument after a cast to ArrayList.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpeedItem implements Serializable {

    @SerializedName("max_speed")
    private ArrayList<SpecificationItem> maxSpeed;

    @SerializedName("acceleration")
    private ArrayList<SpecificationItem> acceleration;

    private static final long serialVersionUID = 7526472295622770049L;

    public List<SpecificationItem> getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * Passing a List that is not an ArrayList throws ClassCastException; null passes the cast and
     * is stored.
     */
    public void setMaxSpeed(List<SpecificationItem> maxSpeed) {
        this.maxSpeed = (ArrayList<SpecificationItem>) maxSpeed;
    }

    public List<SpecificationItem> getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(List<SpecificationItem> acceleration) {
        this.acceleration = (ArrayList<SpecificationItem>) acceleration;
    }
}
