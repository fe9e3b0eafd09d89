/*
 * Gson-mapped holder for two lists of SpecificationItem, read from "max_speed" and "acceleration".
 * VersionBenefit exposes it as its value. The lists stay null when their keys are missing, and the
 * getters return the stored lists themselves.
 */
package com.ixsavan.trive.domain.models.general.version;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.SpecificationItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VersionBenefitDetail implements Serializable {

    private static final long serialVersionUID = 7526472295622770045L;

    @SerializedName("max_speed")
    private ArrayList<SpecificationItem> maxSpeed;

    @SerializedName("acceleration")
    private ArrayList<SpecificationItem> acceleration;

    public List<SpecificationItem> getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * The cast accepts only an ArrayList or null. Any other List throws ClassCastException, and
     * the same rule applies in setAcceleration.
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
