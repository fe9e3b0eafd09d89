package com.ixsavan.trive.domain.models.general.version;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.ModelSpecs;
import com.ixsavan.trive.domain.models.general.stockversion.VersionImages;

/**
 * Version whose specifications are read as ModelSpecs, with a public static method to obtain
 * the default image of the version.
 */

public class VersionFavorite extends VersionAbstract {

    private static final long serialVersionUID = 7526472295622770067L;

    @SerializedName("specs")
    private ModelSpecs specsVersion;

    public ModelSpecs getSpecsVersion() {
        return specsVersion;
    }

    /**
     * Picks the last image flagged default on both the image and its urls, otherwise the first
     * image. The result is empty when the list is null or empty.
     */
    @NonNull
    public static String getModelDefaultImage(@NonNull VersionFavorite version) {
        String defaultImage = "";
        if (version.getImages() != null && !version.getImages().isEmpty()) {
            boolean defaultImageFound = false;

            for (VersionImages img : version.getImages()) {
                if(img.getUrls().isDefaultImage() && img.isDefaultImage()) {
                    defaultImage = img.getUrls().getUrlRegularQuality();
                    defaultImageFound = true;
                }
            }

            if(!defaultImageFound) defaultImage = version.getImages().get(0).getUrls().getUrlRegularQuality();
        }

        return defaultImage;
    }
}
