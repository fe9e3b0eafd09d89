/*
 * Gson model describing the available filter options: media and test-drive flags, a price range,
 * and lists of brands and categories. Plain getters and setters expose each field, with no checks
 * between them.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.filters;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.filter.BrandFilter;
import com.ixsavan.trive.domain.models.general.filter.Category;

import java.util.List;

public class FiltersResponse {
    /**
     * The flags are boxed Booleans, so a flag missing from the JSON stays null. Unboxing a null
     * flag into a boolean throws a NullPointerException, so null has to be told apart from false
     * first.
     */
    @SerializedName("live_video")
    private Boolean liveVideo;
    @SerializedName("video_360")
    private Boolean video360;
    @SerializedName("vr")
    private Boolean vr;
    /**
     * Prices arrive as strings, not numbers, so comparing them as numbers needs parsing first.
     * Nothing here checks that the minimum is below the maximum.
     */
    @SerializedName("min_price")
    private String minPrice;
    @SerializedName("max_price")
    private String maxPrice;
    /**
     * Both lists are null, not empty, when their keys are missing from the JSON.
     */
    @SerializedName("brands")
    private List<BrandFilter> brands;
    @SerializedName("categories")
    private List<Category> categories;
    @SerializedName("test_drive")
    private Boolean testDrive;

    public Boolean getLiveVideo() {
        return liveVideo;
    }

    public void setLiveVideo(Boolean liveVideo) {
        this.liveVideo = liveVideo;
    }

    public Boolean getVideo360() {
        return video360;
    }

    public void setVideo360(Boolean video360) {
        this.video360 = video360;
    }

    public Boolean getVr() {
        return vr;
    }

    public void setVr(Boolean vr) {
        this.vr = vr;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public List<BrandFilter> getBrands() {
        return brands;
    }

    public void setBrands(List<BrandFilter> brands) {
        this.brands = brands;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public Boolean getTestDrive() {
        return testDrive;
    }

    public void setTestDrive(Boolean testDrive) {
        this.testDrive = testDrive;
    }

}
