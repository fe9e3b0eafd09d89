/*
 * List-level model that adds specs and a list of similar Model entries to the shared fields of
 * ModelAbstract.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Model extends ModelAbstract {

	@SerializedName("specs")
	protected ModelSpecs modelSpecs;

	@SerializedName("similars")
	protected ArrayList<Model> similars;

	public List<Model> getSimilars() {
		return similars;
	}

	/**
	 * Accepts only an ArrayList; any other list fails the cast.
	 */
	public void setSimilars(List<Model> similars) {
		this.similars = (ArrayList<Model>) similars;
	}
}
