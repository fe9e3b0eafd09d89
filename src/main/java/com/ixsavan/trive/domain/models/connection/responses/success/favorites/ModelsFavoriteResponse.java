/*
 * Holds the "models" array inside a favorites payload as ModelAbstract items, and
 * FavoriteModelsListResponse wraps it. Gson leaves the list null rather than empty when the key is
 * missing from the JSON.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.favorites;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;

import java.io.Serializable;
import java.util.List;

public class ModelsFavoriteResponse implements Serializable {

    private static final long serialVersionUID = 7526472875622770042L;

    @SerializedName("models")
    private List<ModelAbstract> models;

    public List<ModelAbstract> getModels() {
        return models;
    }

    public void setModels(List<ModelAbstract> models) {
        this.models = models;
    }
}
