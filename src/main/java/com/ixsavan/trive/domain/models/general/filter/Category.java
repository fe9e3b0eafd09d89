package com.ixsavan.trive.domain.models.general.filter;

import com.google.gson.annotations.SerializedName;

/**
 * A usage category of the filters, e.g. {"slug":"suv","name":"SUV"}. The slug is what the filter
 * queries send and what a stored selection is matched by.
 */
public class Category extends FilterListItem {

    private static final long serialVersionUID = 7526472295622770005L;

    @SerializedName("slug")
    private String slug;

    public String getSlug() {
        return slug;
    }
}
