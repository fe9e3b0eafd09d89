/*
 * Gson maps the reply's "models" array onto the list. The list is null when the key is missing and
 * empty when the array is empty.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.filters;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.Model;

import java.util.List;

/**
 * The models that match the chosen filters.
 */
public class FiltersQueryResponse {

    @SerializedName("models")
    private List<Model> models;

    public List<Model> getModels() {
        return models;
    }
}
