/*
 * Title plus DimensionsItem pair giving a model's length, width and height entries; each field is
 * null when its key is absent.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelDimensions implements Serializable {

	private static final long serialVersionUID = 7526472295622770012L;

	@SerializedName("title")
	private String title;

	@SerializedName("value")
	private DimensionsItem value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public DimensionsItem getValue() {
		return value;
	}

	public void setValue(DimensionsItem value) {
		this.value = value;
	}

}
