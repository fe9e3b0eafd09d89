package com.ixsavan.trive.domain.models.general.model;

/**
 * The first entry of a home category's list, drawn as the category's title and picture instead
 * of a model.
 */
public class CategoryHeader extends ListableModel {

    private static final long serialVersionUID = 7526472295622770027L;

    private String categoryName;

    private String imageUrl;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
