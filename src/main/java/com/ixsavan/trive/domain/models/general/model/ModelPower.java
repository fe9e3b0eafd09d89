/*
 * Pairs a display title string with a PowerItem value, following a JSON object with title and
 * value keys; Gson leaves either field null when its key is absent.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelPower implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private PowerItem value;

    private static final long serialVersionUID = 7526472295622770051L;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PowerItem getValue() {
        return value;
    }

    public void setValue(PowerItem value) {
        this.value = value;
    }
}
