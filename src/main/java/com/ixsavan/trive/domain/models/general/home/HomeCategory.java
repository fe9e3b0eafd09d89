package com.ixsavan.trive.domain.models.general.home;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.Model;

import java.util.List;

/**
 * One row of the home screen: a titled list of models. The banner flags say whether the home
 * shows the live video and test drive banners.
 */
public class HomeCategory {

    @SerializedName("active")
    private boolean active;

    @SerializedName("description")
    private String description;

    @SerializedName("home_image")
    private String homeImage;

    @SerializedName("banner_lv")
    private boolean bannerLv;

    @SerializedName("banner_td")
    private boolean bannerTd;

    @SerializedName("models")
    private List<Model> models;

    public boolean isActive() {
        return active;
    }

    public String getDescription() {
        return description;
    }

    public String getHomeImage() {
        return homeImage;
    }

    public boolean isBannerLv() {
        return bannerLv;
    }

    public boolean isBannerTd() {
        return bannerTd;
    }

    public List<Model> getModels() {
        return models;
    }
}
