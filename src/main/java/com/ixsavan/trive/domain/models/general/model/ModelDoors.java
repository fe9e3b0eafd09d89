/*
 * Title plus a single SpecificationItem for a model's doors entry, both null when missing from the
 * JSON; unlike ModelDimensions, the value is one item rather than lists.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelDoors implements Serializable {

	private static final long serialVersionUID = 7526472295622770022L;

	@SerializedName("title")
	private String title;

	@SerializedName("value")
	private SpecificationItem value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public SpecificationItem getValue() {
		return value;
	}

	public void setValue(SpecificationItem value) {
		this.value = value;
	}

}
