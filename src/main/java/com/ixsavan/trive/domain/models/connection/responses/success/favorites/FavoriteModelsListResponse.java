/*
 * Gson model for a favorites response whose "favorites" object is read into a
 * ModelsFavoriteResponse. It has only a getter, so the value is set by deserialization.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.favorites;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoriteModelsListResponse implements Serializable {

    private static final long serialVersionUID = 7526472295622770025L;

    @SerializedName("favorites")
    private ModelsFavoriteResponse modelsResponse;

    public ModelsFavoriteResponse getModelsResponse() {
        return modelsResponse;
    }
}
