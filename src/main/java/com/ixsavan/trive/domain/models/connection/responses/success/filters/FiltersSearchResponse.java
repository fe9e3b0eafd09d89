/*
 * Gson fills the list from the reply's "results" array. A reply without that key leaves
 * getResults() returning null.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.filters;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.Model;

import java.util.List;

/**
 * The models found by a text search.
 */
public class FiltersSearchResponse {

    @SerializedName("results")
    private List<Model> results;

    public List<Model> getResults() {
        return results;
    }
}
