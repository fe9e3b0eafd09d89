/*
 * Groups a list of ModelImageUrls entries under one colour string and a default flag, all read by
 * Gson from the keys urls, default and colour.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelImages implements Serializable {

    @SerializedName("urls")
    private ArrayList<ModelImageUrls> urls;

    @SerializedName("default")
    private boolean defaultImage;

    @SerializedName("colour")
    private String colour;

    private static final long serialVersionUID = 7526472295622770048L;

    /**
     * Returns the stored list, not a copy, and null when the JSON had no urls key.
     */
    public List<ModelImageUrls> getUrls() {
        return urls;
    }

    /**
     * Only an ArrayList or null passes this cast; other List implementations throw
     * ClassCastException.
     */
    public void setUrls(List<ModelImageUrls> urls) {
        this.urls = (ArrayList<ModelImageUrls>) urls;
    }

    public boolean isDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(boolean defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }
}
