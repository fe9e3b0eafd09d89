/*
 * Gson model of a model category with a display name, a model image, a version image and a
 * fallback flag.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelCategoryImage implements Serializable {

    private static final long serialVersionUID = 7526472295622779140L;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("model_image")
    private String modelImage;

    @SerializedName("version_image")
    private String versionImage;

    /**
     * Primitive, so a missing key reads as false; ModelDetail.getModelDefaultCategoryImage picks
     * the model image without checking this flag or the version image.
     */
    @SerializedName("fallback")
    private boolean fallback;

    public boolean isFallback() {
        return fallback;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getModelImage() {
        return modelImage;
    }

    public void setModelImage(String modelImage) {
        this.modelImage = modelImage;
    }

    public String getVersionImage() {
        return versionImage;
    }

    public void setVersionImage(String versionImage) {
        this.versionImage = versionImage;
    }

    /**
     * Static accessor for the serialization version constant, which Java serialization compares
     * when reading an instance back.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
