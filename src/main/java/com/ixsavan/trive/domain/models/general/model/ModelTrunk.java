/*
 * Wraps the capacity section as a title string plus a TrunkItem value, using the same title/value
 * JSON shape as ModelPower and ModelWeight; Gson leaves either field null when its key is missing.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelTrunk implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private TrunkItem value;

    private static final long serialVersionUID = 7526472295622770008L;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TrunkItem getValue() {
        return value;
    }

    public void setValue(TrunkItem value) {
        this.value = value;
    }
}
