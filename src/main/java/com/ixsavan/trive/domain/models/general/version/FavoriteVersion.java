/*
 * Gson-mapped version whose "specs" object is read as StockVersionSpecifications, with a static
 * helper that picks a default image URL from the image list inherited from VersionAbstract.
 */
package com.ixsavan.trive.domain.models.general.version;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.stockversion.StockVersionSpecifications;
import com.ixsavan.trive.domain.models.general.stockversion.VersionImages;

public class FavoriteVersion extends VersionAbstract {

    private static final long serialVersionUID = 7526472295622770064L;

    @SerializedName("specs")
    private StockVersionSpecifications specsVersion;

    public StockVersionSpecifications getSpecsVersion() {
        return specsVersion;
    }

    @NonNull
    public static String getModelDefaultImage(@NonNull FavoriteVersion version) {
        String defaultImage = "";

        // Each match overwrites the result, so the last image flagged default on both itself and
        // its urls wins. With no match, or a null or empty list, the empty string is returned and
        // the first image is not used. Each image's urls must be non-null.
        if (version.getImages() != null && !version.getImages().isEmpty()) {
            for (VersionImages img : version.getImages()) {
                if(img.getUrls().isDefaultImage() && img.isDefaultImage()) defaultImage = img.getUrls().getUrlRegularQuality();
            }
        }

        return defaultImage;
    }

}
