/*
 * Wraps the weight section as a title string and a WeightItem value read by Gson from the title
 * and value keys, keeping the label apart from the lists of figures.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelWeight implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private WeightItem value;

    private static final long serialVersionUID = 7526472295622770076L;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public WeightItem getValue() {
        return value;
    }

    public void setValue(WeightItem value) {
        this.value = value;
    }
}
