/*
 * Holds two SpecificationItem lists, "normative" and "combin", and is the value type wrapped by
 * ModelEmission.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmissionItem implements Serializable {

	private static final long serialVersionUID = 7526472295622770046L;

	@SerializedName("normative")
	private ArrayList<SpecificationItem> normative;

	@SerializedName("combin")
	private ArrayList<SpecificationItem> combin;

	public List<SpecificationItem> getCombin() {
		return combin;
	}

	/**
	 * Both setters cast to ArrayList, so other List implementations throw ClassCastException; the
	 * getters return the stored list, or null if the key was absent.
	 */
	public void setCombin(List<SpecificationItem> combin) {
		this.combin = (ArrayList<SpecificationItem>) combin;
	}

	public List<SpecificationItem> getNormative() {
		return normative;
	}

	public void setNormative(List<SpecificationItem> normative) {
		this.normative = (ArrayList<SpecificationItem>) normative;
	}

}
