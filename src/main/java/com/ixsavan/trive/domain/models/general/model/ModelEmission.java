/*
 * Title plus EmissionItem pair holding a model's "normative" and "combin" lists; both fields are
 * null when missing from the JSON.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelEmission implements Serializable {


	private static final long serialVersionUID = 7526472295622770004L;
	@SerializedName("title")
	private String title;

	@SerializedName("value")
	private EmissionItem value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public EmissionItem getValue() {
		return value;
	}

	public void setValue(EmissionItem value) {
		this.value = value;
	}

}
