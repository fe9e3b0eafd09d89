/*
 * Holds the trunk and tank figures as two lists of SpecificationItem, read by Gson from the keys
 * trunk and tank; it is the value object inside ModelTrunk.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrunkItem implements Serializable {
    private static final long serialVersionUID = 7526472295622770020L;

    @SerializedName("trunk")
    private ArrayList<SpecificationItem> trunk;

    @SerializedName("tank")
    private ArrayList<SpecificationItem> tank;


    public List<SpecificationItem> getTrunk() {
        return trunk;
    }

    /**
     * Requires an ArrayList or null; any other List implementation fails the cast with
     * ClassCastException.
     */
    public void setTrunk(List<SpecificationItem> trunk) {
        this.trunk = (ArrayList<SpecificationItem>) trunk;
    }

    public List<SpecificationItem> getTank() {
        return tank;
    }

    public void setTank(List<SpecificationItem> tank) {
        this.tank = (ArrayList<SpecificationItem>) tank;
    }
}
