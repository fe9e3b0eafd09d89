/*
 * Holds four power figures, each a single SpecificationItem rather than a list, read by Gson from
 * the keys maximum_power_hp, maximum_power_nm, cc and type. It sits as the value inside
 * ModelPower. Its getters and setters only store and return the fields and do no checking.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PowerItem implements Serializable {

    /**
     * The hp and nm figures come from separate keys, each into its own SpecificationItem; no
     * conversion between them happens here.
     */
    @SerializedName("maximum_power_hp")
    private SpecificationItem maximumPowerHp;

    @SerializedName("maximum_power_nm")
    private SpecificationItem maximumPowerNm;

    @SerializedName("cc")
    private SpecificationItem cc;

    @SerializedName("type")
    private SpecificationItem type;

    private static final long serialVersionUID = 7526472295622770070L;

    public SpecificationItem getMaximumPowerHp() {
        return maximumPowerHp;
    }

    public void setMaximumPowerHp(SpecificationItem maximumPowerHp) {
        this.maximumPowerHp = maximumPowerHp;
    }

    public SpecificationItem getMaximumPowerNm() {
        return maximumPowerNm;
    }

    public void setMaximumPowerNm(SpecificationItem maximumPowerNm) {
        this.maximumPowerNm = maximumPowerNm;
    }

    public SpecificationItem getCc() {
        return cc;
    }

    public void setCc(SpecificationItem cc) {
        this.cc = cc;
    }

    public SpecificationItem getType() {
        return type;
    }

    public void setType(SpecificationItem type) {
        this.type = type;
    }
}
