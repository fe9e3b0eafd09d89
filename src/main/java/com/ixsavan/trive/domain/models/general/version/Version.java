/*
 * Version model whose "specs" JSON object Gson reads into VersionSpecifications. Its static
 * helpers derive display values from the inherited image and category lists: a default image URL,
 * the colour of the first image, and the image of the first category.
 */
package com.ixsavan.trive.domain.models.general.version;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.ModelCategoryImage;
import com.ixsavan.trive.domain.models.general.stockversion.VersionImages;

public class Version extends VersionAbstract {

    private static final long serialVersionUID = 7526472885622770042L;

    @SerializedName("specs")
    private VersionSpecifications specs;

    public VersionSpecifications getSpecs() {
        return specs;
    }

    public void setSpecs(VersionSpecifications specs) {
        this.specs = specs;
    }

    @NonNull
    public static String getModelDefaultImage(@NonNull Version version) {
        // This literal is returned unchanged only when the image list is null or empty.
        String defaultImage = "DEFAULT_IMG_URL";

        if (version.getImages() != null && !version.getImages().isEmpty()) {
            boolean defaultImageFound = false;

            // Later matches overwrite earlier ones. For example, images [A, B default, C default]
            // give C's regular-quality URL.
            for (VersionImages img : version.getImages()) {
                if(img.getUrls().isDefaultImage() && img.isDefaultImage()) {
                    defaultImage = img.getUrls().getUrlRegularQuality();
                    defaultImageFound = true;
                }
            }

            // The first image is the fallback when no image carries both default flags.
            if(!defaultImageFound) defaultImage = version.getImages().get(0).getUrls().getUrlRegularQuality();
        }

        return defaultImage;
    }

    @Nullable
    public static String getStockVersionColor(@NonNull Version versionResponse) {
        // Only the first image is checked. If it is not flagged default, null is returned even
        // when a later image is.
        return (versionResponse.getImages() != null
                && !versionResponse.getImages().isEmpty()
                && versionResponse.getImages().get(0).isDefaultImage()) ? versionResponse.getImages().get(0).getColour() : null;
    }

    public static String getVersionDefaultCategoryImage(@NonNull Version version) {
        // The literal "noimage" stands in when categories are null or empty.
        return (version.getCategories() != null && !version.getCategories().isEmpty()) ? version.getCategories().get(0).getVersionImage()
                : "noimage";
    }
}
