/*
 * Base JSON model for the version types. Gson fills each private field from the key named in its
 * @SerializedName. Version, FavoriteVersion and VersionFavorite inherit these fields, and their
 * static image helpers read the images list. Version's category helper reads the categories list.
 * Because the class is Serializable, its fields and serialVersionUID together decide whether
 * stored instances can be read back.
 */
package com.ixsavan.trive.domain.models.general.version;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.filter.Brand;
import com.ixsavan.trive.domain.models.general.model.FinanceData;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelCategoryImage;
import com.ixsavan.trive.domain.models.general.model.ModelGallery;
import com.ixsavan.trive.domain.models.general.stockversion.VersionImages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable base class holding the fields shared by the Version objects
 */
public class VersionAbstract implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7526472295622770042L;

    /**
     * A primitive field, so it stays 0 when the JSON has no master_id.
     */
    @SerializedName("master_id")
    private int masterId;

    @SerializedName("slug")
    private String slug;

    @SerializedName("brand")
    private Brand brand;

    @SerializedName("display_name")
    private String displayName;

    /**
     * A numeric price that is 0.0 when the key is absent. It is separate from the string field
     * mapped from "price" below.
     */
    @SerializedName("retailer_price")
    private double retailerPrice;

    @SerializedName("availability")
    private String availability;

    @SerializedName("gallery")
    private ModelGallery gallery;

    /**
     * Declared as ArrayList, so setImages must be given an ArrayList for its cast to succeed.
     */
    @SerializedName("images")
    private ArrayList<VersionImages> images;

    /**
     * Stays false when the JSON omits "favorite", and the same holds for "active" below.
     */
    @SerializedName("favorite")
    private boolean favorite;

    @SerializedName("model")
    private Model model;

    @SerializedName("url")
    private String url;

    @SerializedName("active")
    private boolean active;

    @SerializedName("finance_data")
    private FinanceData financeData;

    /**
     * Version.getVersionDefaultCategoryImage reads only the first element of this list.
     */
    @SerializedName("categories")
    private ArrayList<ModelCategoryImage> categories;

    @SerializedName("year")
    private String year;

    /**
     * Kept as raw text, unlike the numeric retailerPrice.
     */
    @SerializedName("price")
    private String price;

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public double getRetailerPrice() {
        return retailerPrice;
    }

    public void setRetailerPrice(double retailerPrice) {
        this.retailerPrice = retailerPrice;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public ModelGallery getGallery() {
        return gallery;
    }

    public void setGallery(ModelGallery gallery) {
        this.gallery = gallery;
    }

    /**
     * Returns the stored list itself, so changes made by a caller change this object.
     */
    public List<VersionImages> getImages() {
        return images;
    }

    /**
     * The cast stores null as null, but any List that is not an ArrayList throws
     * ClassCastException here.
     */
    public void setImages(List<VersionImages> images) {
        this.images = (ArrayList<VersionImages>) images;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FinanceData getFinanceData() {
        return financeData;
    }

    public void setFinanceData(FinanceData financeData) {
        this.financeData = financeData;
    }

    public List<ModelCategoryImage> getCategories() {
        return categories;
    }

    public void setCategories(List<ModelCategoryImage> categories) {
        // Same cast rule as setImages: only an ArrayList or null is accepted.
        this.categories = (ArrayList<ModelCategoryImage>) categories;
    }

    /**
     * Returns this class's constant only. Subclasses declare their own serialVersionUID, which
     * this method does not report.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
