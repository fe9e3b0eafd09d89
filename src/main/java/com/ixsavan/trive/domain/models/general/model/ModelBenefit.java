/*
 * Title and value pair for a model benefit, where the value is a SpeedItem; both fields are null
 * when absent from the JSON.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelBenefit implements Serializable {

	private static final long serialVersionUID = 7526472295622770071L;

	@SerializedName("title")
	private String title;

	@SerializedName("value")
	private SpeedItem value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public SpeedItem getValue() {
		return value;
	}

	public void setValue(SpeedItem value) {
		this.value = value;
	}

}
