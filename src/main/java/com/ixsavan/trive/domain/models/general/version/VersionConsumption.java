/*
 * Serializable title and value pair for fuel consumption, mapped from "title" and "value". Its
 * value is a VersionCombinConsumption with the combined, urban and extra-urban items.
 */
package com.ixsavan.trive.domain.models.general.version;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionConsumption implements Serializable {

    private static final long serialVersionUID = 7526472295622770003L;

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private VersionCombinConsumption value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VersionCombinConsumption getValue() {
        return value;
    }

    public void setValue(VersionCombinConsumption value) {
        this.value = value;
    }
}
