/*
 * Gson model for the vehicle version attached to a test drive: identity, display name and link, an
 * availability flag and counts, pricing text, images and the parent Model. Values are taken as the
 * JSON gives them. Prices stay Strings, and boolean or int keys that are missing fall back to
 * false or 0.
 */
package com.ixsavan.trive.domain.models.general.testdrives;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.stockversion.VersionImages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestDriveVersionInfo implements Serializable {

    @SerializedName("master_id")
    private int masterID;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("url")
    private String url;

    @SerializedName("tin")
    private String tin;

    @SerializedName("tae")
    private String tae;

    @SerializedName("active")
    private boolean active;

    @SerializedName("units")
    private int units;

    @SerializedName("month_count")
    private int monthCount;

    /**
     * Both prices are kept as raw text, so any arithmetic or currency formatting must parse them
     * first.
     */
    @SerializedName("retailer_price")
    private String retailerPrice;

    @SerializedName("monthly_price")
    private String monthlyPrice;

    /**
     * Declaring the field as ArrayList keeps its type Serializable for this Serializable class.
     * Element order follows the JSON "images" array.
     */
    @SerializedName("images")
    private ArrayList<VersionImages> images;

    @SerializedName("model")
    private Model model;

    /**
     * Primitive flag that is false both when the server sends false and when the key is missing.
     */
    @SerializedName("favorited")
    private boolean favorited;

    private static final long serialVersionUID = 7526472295622771000L;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object. It returns null
     * when "images" was missing.
     */
    public List<VersionImages> getImages() {
        return images;
    }

    /**
     * Casts to ArrayList, so only an ArrayList or null is accepted; any other List implementation
     * throws ClassCastException.
     */
    public void setImages(List<VersionImages> images) {
        this.images = (ArrayList<VersionImages>) images;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getMasterID() {
        return masterID;
    }

    public void setMasterID(int masterID) {
        this.masterID = masterID;
    }

    public int getUnits() {
        return units;
    }

    public void setUnits(int units) {
        this.units = units;
    }

    public int getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(int monthCount) {
        this.monthCount = monthCount;
    }

    public String getRetailerPrice() {
        return retailerPrice;
    }

    public void setRetailerPrice(String retailerPrice) {
        this.retailerPrice = retailerPrice;
    }

    /**
     * The compiler picks this overload when the argument's static type is ArrayList, because it is
     * more specific than the List version. It stores the list without a cast.
     */
    public void setImages(ArrayList<VersionImages> images) {
        this.images = images;
    }

    public String getTin() {
        return tin;
    }

    public void setTin(String tin) {
        this.tin = tin;
    }

    public String getTae() {
        return tae;
    }

    public void setTae(String tae) {
        this.tae = tae;
    }

    public String getMonthlyPrice() {
        return monthlyPrice;
    }

    public void setMonthlyPrice(String monthlyPrice) {
        this.monthlyPrice = monthlyPrice;
    }
}
