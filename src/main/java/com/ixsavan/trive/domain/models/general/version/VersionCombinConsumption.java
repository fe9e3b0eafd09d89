/*
 * Consumption figures made of three SpecificationItem entries, read by Gson from "combin", "urban"
 * and "extraurban". VersionConsumption carries one as its value, and it is reached through the
 * consumption field of VersionSpecifications. Any key missing from the JSON leaves its field null,
 * so each getter can return null.
 */
package com.ixsavan.trive.domain.models.general.version;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.SpecificationItem;

import java.io.Serializable;

public class VersionCombinConsumption implements Serializable {

    private static final long serialVersionUID = 7526472295622770059L;

    @SerializedName("combin")
    private SpecificationItem combin;

    @SerializedName("urban")
    private SpecificationItem urban;

    @SerializedName("extraurban")
    private SpecificationItem extraurban;

    public SpecificationItem getCombin() {
        return combin;
    }

    public void setCombin(SpecificationItem combin) {
        this.combin = combin;
    }

    public SpecificationItem getUrban() {
        return urban;
    }

    public void setUrban(SpecificationItem urban) {
        this.urban = urban;
    }

    public SpecificationItem getExtraurban() {
        return extraurban;
    }

    public void setExtraurban(SpecificationItem extraurban) {
        this.extraurban = extraurban;
    }
}
