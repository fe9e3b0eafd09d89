/*
 * Gson model for the counts that match the current filters, read from "models_count" and
 * "stock_versions_count".
 */
package com.ixsavan.trive.domain.models.connection.responses.success.filters;

import com.google.gson.annotations.SerializedName;

public class FiltersCountResponse {
    /**
     * Primitive ints default to 0, so a missing key reads as a count of zero rather than as null.
     */
    @SerializedName("models_count")
    private int modelsCount;
    @SerializedName("stock_versions_count")
    private int stockVersionsCount;

    public int getModelsCount() {
        return modelsCount;
    }

    public void setModelsCount(int modelsCount) {
        this.modelsCount = modelsCount;
    }

    public int getStockVersionsCount() {
        return stockVersionsCount;
    }

    public void setStockVersionsCount(int stockVersionsCount) {
        this.stockVersionsCount = stockVersionsCount;
    }

}
