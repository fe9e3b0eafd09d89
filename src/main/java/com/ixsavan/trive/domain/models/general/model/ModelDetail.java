/*
 * Detail-level model that extends ModelAbstract with specs, similar models, category images and
 * stock versions. getModelDefaultCategoryImage picks one category image to show for the model.
 */
package com.ixsavan.trive.domain.models.general.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.stockversion.StockVersion;

import java.util.ArrayList;
import java.util.List;

public class ModelDetail extends ModelAbstract {


    private static final long serialVersionUID = 7525572885622770042L;

    /**
     * Declared here separately from the same-named field in Model, because ModelDetail extends
     * ModelAbstract rather than Model.
     */
    @SerializedName("similars")
    protected ArrayList<Model> similars;

    @SerializedName("specs")
    protected ModelSpecs modelSpecs;

    @SerializedName("categories")
    private ArrayList<ModelCategoryImage> categories;

    @SerializedName("stock_versions")
    private ArrayList<StockVersion> stockVersions;

    public List<Model> getSimilars() {
        return similars;
    }

    public void setSimilars(List<Model> similars) {
        this.similars = (ArrayList<Model>) similars;
    }

    public List<StockVersion> getStockVersions() {
        return stockVersions;
    }

    public void setStockVersions(List<StockVersion> stockVersions) {
        this.stockVersions = (ArrayList<StockVersion>) stockVersions;
    }

    /**
     * Returns the model image of the first category, or the literal "noimage" when the list is
     * null or empty. Example: categories [c1, c2] give c1's model image, which may itself be null
     * if c1 lacked that key.
     */
    public static String getModelDefaultCategoryImage(@NonNull ModelDetail model) {
        String defaultCategoryImage = "noimage";
        if (model.getCategories() != null && !model.getCategories().isEmpty()) {
            //just the first one
            defaultCategoryImage = model.getCategories().get(0).getModelImage();
        }

        return defaultCategoryImage;
    }

    public List<ModelCategoryImage> getCategories() {
        return categories;
    }

    /**
     * Requires an ArrayList because of the cast.
     */
    public void setCategories(List<ModelCategoryImage> categories) {
        this.categories = (ArrayList<ModelCategoryImage>)categories;
    }

	public ModelSpecs getModelSpecs() {
		return modelSpecs;
	}
}
