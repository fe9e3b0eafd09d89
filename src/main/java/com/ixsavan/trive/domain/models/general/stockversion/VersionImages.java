/*
 * Describes one image of a vehicle version: its set of URLs, the colour it shows, and whether it
 * is the default image.
 */
package com.ixsavan.trive.domain.models.general.stockversion;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.ModelImageUrls;

import java.io.Serializable;

public class VersionImages implements Serializable {

    @SerializedName("urls")
    private ModelImageUrls urls;

    /**
     * The JSON key "default" is a Java keyword, so it is bound to defaultImage. When the key is
     * absent the primitive stays false.
     */
    @SerializedName("default")
    private boolean defaultImage;

    @SerializedName("colour")
    private String colour;

    private static final long serialVersionUID = 7526472295622770028L;

    public ModelImageUrls getUrls() {
        return urls;
    }

    public void setUrls(ModelImageUrls urls) {
        this.urls = urls;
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
