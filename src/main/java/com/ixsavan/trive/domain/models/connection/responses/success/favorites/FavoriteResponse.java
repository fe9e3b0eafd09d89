package com.ixsavan.trive.domain.models.connection.responses.success.favorites;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The new favourite state of a model or version. The id is a string because screens compare it
 * with String.valueOf of their int ids. Broadcast between screens, hence Serializable.
 */
public class FavoriteResponse implements Serializable {

    private static final long serialVersionUID = 7526472295622770026L;

    @SerializedName("master_id")
    private String masterId;

    @SerializedName("favorite")
    private boolean favorite;

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
