/*
 * Serializable title and value pair that Gson maps from "title" and "value". The value is a
 * VersionBenefitDetail holding speed and acceleration lists, and VersionSpecifications holds one
 * under "benefit".
 */
package com.ixsavan.trive.domain.models.general.version;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionBenefit implements Serializable {

    private static final long serialVersionUID = 7526472295622770029L;

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private VersionBenefitDetail value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VersionBenefitDetail getValue() {
        return value;
    }

    public void setValue(VersionBenefitDetail value) {
        this.value = value;
    }
}
