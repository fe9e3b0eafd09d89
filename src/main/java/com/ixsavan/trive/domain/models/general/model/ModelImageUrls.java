/*
 * Holds one image's low, regular and high quality URL strings plus a default flag, read by Gson
 * from snake_case JSON keys. There is no fallback between qualities: a URL missing from the JSON
 * stays null in its own field.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelImageUrls implements Serializable {

    /**
     * The JSON key default is a Java keyword, so the field carries another name and the annotation
     * does the mapping; if the key is absent, the flag stays false.
     */
    @SerializedName("default")
    private boolean defaultImage;

    @SerializedName("url_low_quality")
    private String urlLowQuality;

    @SerializedName("url_high_quality")
    private String urlHighQuality;

    @SerializedName("url_regular_quality")
    private String urlRegularQuality;

    /**
     * Fixed serialization identifier; changing it breaks loading of instances written before.
     */
    private static final long serialVersionUID = 7526472295622770013L;

    public boolean isDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(boolean defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getUrlLowQuality() {
        return urlLowQuality;
    }

    public void setUrlLowQuality(String urlLowQuality) {
        this.urlLowQuality = urlLowQuality;
    }

    public String getUrlHighQuality() {
        return urlHighQuality;
    }

    public void setUrlHighQuality(String urlHighQuality) {
        this.urlHighQuality = urlHighQuality;
    }

    public String getUrlRegularQuality() {
        return urlRegularQuality;
    }

    public void setUrlRegularQuality(String urlRegularQuality) {
        this.urlRegularQuality = urlRegularQuality;
    }
}
